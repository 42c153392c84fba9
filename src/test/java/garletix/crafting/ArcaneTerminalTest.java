package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.features.Locatables;
import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.stacks.AEItemKey;
import appeng.api.util.DimensionalBlockPos;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.me.Grid;
import appeng.me.GridNode;
import appeng.menu.SlotSemantics;

import com.google.gson.JsonParser;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import standin.Loader;
import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.compat.jei.ThaumcraftJei;
import tc4revival.config.TCConfig;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;
import tc4revival.research.BrowserRecipe;
import tc4revival.research.KnowledgeSavedData;
import thaumcraft.api.config.RevivalConfig;
import thaumcraft.api.visnet.TileVisNode;

import garletix.GameAccess;
import garletix.TE;
import garletix.machine.Machines;
import garletix.machine.NetworkMachine;
import garletix.machine.VisInterfacePart;

/** J12 (part and block), J13 (JEI fill of the terminal) and J14 (wireless arcane terminal). */
class ArcaneTerminalTest {
    private static final String GEAR = "{\"pattern\":[\"cc\",\"cc\"],\"key\":{\"c\":%s},\"result\":{\"item\":\"thaumicenergistics:iron_gear\",\"count\":%d},\"vis\":{\"ordo\":5,\"aer\":10},\"research\":\"GEARS\"}";
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), casing = GameAccess.item("storage_casing"), core = GameAccess.item("diffusion_core");
    private final BlockPos pos = new BlockPos(0, 1, 0);
    private final Aspect aer = TCAspects.catalog().require("aer");

    /** A vis source with no limit. */
    static final class Source extends TileVisNode {
        Source(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }
        @Override public int range() { return 8; }
        @Override public boolean source() { return true; }
        @Override protected int drainSource(Aspect aspect, int amount) { return amount; }
    }

    /** An access point of range 16 on the grid it touches. */
    static final class AccessPoint extends BlockEntity implements IWirelessAccessPoint {
        final GridNode node = new GridNode(this, null);
        AccessPoint(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }
        @Override public IGrid getGrid() { return node.getGrid(); }
        @Override public boolean isActive() { return node.isActive(); }
        @Override public DimensionalBlockPos getLocation() { return new DimensionalBlockPos(f_58857_, m_58899_()); }
        @Override public double getRange() { return 16; }
        @Override public IGridNode getActionableNode() { return node; }
    }

    private void recipe(String json) {
        level.m_7465_().recipes.add(TCArcane.RECIPE_SERIALIZER.get().m_6729_(new ResourceLocation("test", "r" + level.m_7465_().recipes.size()), JsonParser.parseString(json).getAsJsonObject()));
    }

    private ItemStack wand(int vis) {
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
        for (Aspect primal : TCAspects.catalog().primals()) ((CastingWandItem) wand.m_41720_()).receiveVis(wand, primal, vis, false);
        return wand;
    }

    private static int vis(ItemStack wand, Aspect aspect) { return ((CastingWandItem) wand.m_41720_()).vis(wand, aspect); }

    /** The player puts a part of that item on the given side of the cable bus at pos. */
    @SuppressWarnings("unchecked")
    private <T extends IPart> T part(Item item, Direction side) {
        GameAccess.hold(player, new ItemStack(item));
        GameAccess.useItemOn(player, pos, side.m_122424_());
        GameAccess.hold(player, ItemStack.f_41583_);
        T part = (T) bus().getPart(side);
        ((Grid) part.getGridNode().getGrid()).power = 1_000_000;
        return part;
    }

    private CableBusBlockEntity bus() { return (CableBusBlockEntity) level.m_7702_(pos); }

    private ArcaneTerminalMenu openPart(Direction side) {
        bus().activate(player, InteractionHand.MAIN_HAND, side, pos.m_252807_());
        return assertInstanceOf(ArcaneTerminalMenu.class, player.f_36096_);
    }

    private void fill(ArcaneTerminalMenu menu, ItemStack stack, int... slots) {
        for (int i : slots) menu.getSlots(SlotSemantics.CRAFTING_GRID).get(i).m_5852_(stack.m_41777_());
    }

    private void learn() { KnowledgeSavedData.get(level.m_7654_()).ensure(player.m_20148_(), n -> 0).researchMarkers().add("GEARS"); }

    @Test
    void partPreviewsAndCraftsAnArcaneRecipePayingTheWand() {
        recipe(GEAR.formatted("{\"item\":\"thaumicenergistics:storage_casing\"}", 2));
        ArcaneTerminalPart part = part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST);
        ArcaneTerminalMenu menu = openPart(Direction.EAST);
        fill(menu, new ItemStack(casing, 3), 0, 1, 3, 4);
        menu.getSlots(ArcaneTerminalMenu.WAND).get(0).m_5852_(wand(10_000));
        menu.m_38946_();
        assertTrue(menu.resultSlot().m_7993_().m_41619_());
        learn();
        menu.m_38946_();
        assertEquals("ordo:450;aer:900", menu.visCosts);
        assertTrue(menu.canPayVis);
        assertEquals(2, menu.resultSlot().m_7993_().m_41613_());
        menu.m_150399_(menu.resultSlot().f_40219_, 0, ClickType.PICKUP, player);
        assertEquals(2, menu.m_142621_().m_41613_());
        assertEquals(2, part.workstation().inventory.m_8020_(0).m_41613_());
        assertEquals(10_000 - 900, vis(part.workstation().inventory.m_8020_(9), aer));
        part.workstation().inventory.m_6836_(9, wand(100));
        menu.m_38946_();
        assertFalse(menu.canPayVis);
        ((Grid) part.getGridNode().getGrid()).power = 0;
        part.workstation().inventory.m_6836_(9, wand(10_000));
        menu.m_38946_();
        assertTrue(menu.resultSlot().m_7993_().m_41619_());
    }

    @Test
    void blockOpensHandsBackOutputsAndBothKeepTheirWork() {
        NetworkMachine block = GameAccess.place(player, new BlockPos(5, 1, 0), "arcane_terminal");
        block.workstation.inventory.m_6836_(12, new ItemStack(gear, 4));
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, new BlockPos(5, 1, 0));
        assertInstanceOf(ArcaneTerminalMenu.class, player.f_36096_);
        assertEquals(4, player.m_150109_().m_8020_(0).m_41613_());
        block.workstation.inventory.m_6836_(18, new ItemStack(casing));
        CompoundTag saved = block.m_187482_();
        block.workstation.inventory.m_6211_();
        block.m_142466_(saved);
        assertEquals(casing, block.workstation.inventory.m_8020_(18).m_41720_());

        ArcaneTerminalPart part = part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST);
        part.workstation().inventory.m_6836_(2, new ItemStack(casing, 5));
        CableBusBlockEntity reloaded = new CableBusBlockEntity(pos);
        reloaded.m_142466_(bus().m_187482_());
        assertEquals(5, ((ArcaneTerminalPart) reloaded.getPart(Direction.EAST)).workstation().inventory.m_8020_(2).m_41613_());
        List<ItemStack> drops = bus().removePart(Direction.EAST, false);
        assertTrue(drops.stream().anyMatch(s -> s.m_41720_() == casing && s.m_41613_() == 5), drops::toString);
    }

    @Test
    void memoryCardLinksThePartToAVisInterfaceThatChargesItsWand() {
        level.m_151523_(new Source(pos.m_121945_(Direction.UP)));
        VisInterfacePart vis = part(Machines.VIS_INTERFACE_PART.get(), Direction.UP);
        ArcaneTerminalPart part = part(Machines.ARCANE_TERMINAL_PART.get(), Direction.EAST);
        part.workstation().inventory.m_6836_(9, wand(0));
        ItemStack card = new ItemStack(AEItems.MEMORY_CARD.m_5456_());
        GameAccess.hold(player, card);
        player.m_20260_(true);
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.UP, pos.m_252807_());
        player.m_20260_(false);
        assertTrue(bus().activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_()));
        assertEquals("chat.ae2.memory_card.settings_loaded", player.messages.get(player.messages.size() - 1).text().getString());
        for (int i = 0; i < 30; i++) level.tick();
        assertTrue(vis(part.workstation().inventory.m_8020_(9), aer) > 0);

        CompoundTag data = new CompoundTag();
        data.m_128359_("mode", "input");
        ((appeng.api.implementations.items.IMemoryCard) card.m_41720_()).setMemoryCardContents(card, "gui.ae2.interface", data);
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_());
        assertEquals("chat.ae2.memory_card.invalid_machine", player.messages.get(player.messages.size() - 1).text().getString());
        GameAccess.hold(player, new ItemStack(AEItems.MEMORY_CARD.m_5456_()));
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.EAST, pos.m_252807_());
        CompoundTag saved = new CompoundTag();
        part.writeToNBT(saved);
        assertFalse(saved.m_128441_("linkedVis"));
    }
}
