package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.me.Grid;
import appeng.menu.SlotSemantics;

import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;
import tc4revival.research.KnowledgeSavedData;

import garletix.GameAccess;
import garletix.machine.Machines;

/** J12: the arcane terminal as a cable part and as a block, crafting over a powered ME grid. */
class ArcaneTerminalTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear");
    private final Item casing = GameAccess.item("storage_casing");

    private void recipe(String id, String json) {
        level.m_7465_().recipes.add(TCArcane.RECIPE_SERIALIZER.get().m_6729_(new ResourceLocation("test", id), JsonParser.parseString(json).getAsJsonObject()));
    }

    private ItemStack wand(int vis) {
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
        for (var primal : TCAspects.catalog().primals()) ((CastingWandItem) wand.m_41720_()).receiveVis(wand, primal, vis, false);
        return wand;
    }

    private ArcaneTerminalPart part(BlockPos pos) {
        GameAccess.hold(player, new ItemStack(Machines.ARCANE_TERMINAL_PART.get()));
        GameAccess.useItemOn(player, pos, Direction.WEST);
        ArcaneTerminalPart part = (ArcaneTerminalPart) ((CableBusBlockEntity) level.m_7702_(pos)).getPart(Direction.EAST);
        ((Grid) part.getMainNode().getGrid()).power = 1_000;
        return part;
    }

    @Test
    void partOpensAndCraftsAnArcaneRecipeFromTheWand() {
        recipe("gear", "{\"pattern\":[\"cc\",\"cc\"],\"key\":{\"c\":{\"item\":\"thaumicenergistics:storage_casing\"}},\"result\":{\"item\":\"thaumicenergistics:iron_gear\",\"count\":2},\"vis\":{\"ordo\":5,\"aer\":10},\"research\":\"GEARS\"}");
        BlockPos pos = new BlockPos(0, 1, 0);
        ArcaneTerminalPart part = part(pos);
        GameAccess.hold(player, ItemStack.f_41583_);
        ((CableBusBlockEntity) level.m_7702_(pos)).activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_());
        ArcaneTerminalMenu menu = assertInstanceOf(ArcaneTerminalMenu.class, player.f_36096_);
        for (int i : new int[] {0, 1, 3, 4}) menu.getSlots(SlotSemantics.CRAFTING_GRID).get(i).m_5852_(new ItemStack(casing, 3));
        menu.getSlots(ArcaneTerminalMenu.WAND).get(0).m_5852_(wand(10_000));
        menu.m_38946_();
        assertTrue(menu.resultSlot().m_7993_().m_41619_());
        KnowledgeSavedData.get(level.m_7654_()).ensure(player.m_20148_(), n -> 0).researchMarkers().add("GEARS");
        menu.m_38946_();
        assertEquals(2, menu.resultSlot().m_7993_().m_41613_());
        assertEquals("ordo:450;aer:900", menu.visCosts);
        menu.takeResult("one");
        assertEquals(2, menu.m_142621_().m_41613_());
        assertEquals(2, part.workstation().inventory.m_8020_(0).m_41613_());
        ItemStack w = part.workstation().inventory.m_8020_(9);
        assertEquals(10_000 - 900, ((CastingWandItem) w.m_41720_()).vis(w, TCAspects.catalog().require("aer")));
    }
}
