package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.client.gui.Icon;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

import tc4revival.content.TCItems;
import tc4revival.research.BrowserRecipe;
import tc4revival.research.KnowledgeSavedData;

import garletix.GameAccess;
import garletix.TE;

import standin.Loader;

/** J17 and J13 (ghost part): the knowledge inscriber and the knowledge core. */
class InscriberTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), phial = TCItems.EMPTY_PHIAL.get(), core = GameAccess.item("knowledge_core");

    private InscriberMenu open() {
        GameAccess.place(player, new BlockPos(0, 0, 0), "knowledge_inscriber");
        GameAccess.use(player, new BlockPos(0, 0, 0));
        return (InscriberMenu) player.f_36096_;
    }

    /** The player left-clicks (button 0) or right-clicks (1) a slot while carrying the stack. */
    private void click(InscriberMenu menu, int slot, int button, ItemStack carried) {
        menu.m_142503_(carried);
        menu.m_150399_(slot, button, ClickType.PICKUP, player);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void inscribesLoadsClearsAndRemovesPatternsOnTheCore() {
        ArcanePatternTest.gearAndPhial(level);
        InscriberMenu menu = open();
        Loader.clientPlayer = player;
        IRecipeTransferHandler handler = IRecipeTransferRegistration.REGISTERED.stream()
                .filter(h -> h.getContainerClass() == InscriberMenu.class).findFirst().orElseThrow();
        handler.transferRecipe(menu, new BrowserRecipe(List.of(List.of(new ItemStack(gear, 7)), List.of(new ItemStack(phial)))), null, player, false, true);
        assertEquals(1, menu.f_38839_.get(1).m_7993_().m_41613_());
        assertEquals(0, menu.saveState());
        player.m_150109_().m_6836_(5, new ItemStack(core));
        menu.m_150399_(10 + 27 + 5, 0, ClickType.QUICK_MOVE, player);
        menu.m_38946_();
        assertEquals(3, menu.saveState());
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(List.of(4, 1, 1), List.of(menu.saveState(), menu.saveRevision(), menu.patterns().size()));
        ItemStack held = menu.f_38839_.get(0).m_7993_();
        List<Component> lines = new ArrayList<>();
        held.m_41720_().m_7373_(held, level, lines, () -> false);
        assertEquals(List.of(Component.m_237110_("gui.thaumicenergistics.pattern_count", 1, 21),
                AEItemKey.of(GameAccess.item("storage_casing")).getDisplayName()), lines);

        Minecraft.m_91087_().f_91073_ = level;
        Screen screen = (Screen) ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(WorkMenu.INSCRIBER.get())).create(menu, player.m_150109_(), Component.m_237113_("i"));
        screen.init(Minecraft.m_91087_(), 210, 244);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        assertEquals(21, graphics.calls.stream().filter(c -> c.get(0).equals("renderItemDecorations")).count());
        assertEquals("1 thaumicenergistics:storage_casing", graphics.calls.stream().filter(c -> c.get(0).equals("renderItem")).findFirst().get().get(1).toString());
        assertTrue(graphics.calls.stream().anyMatch(c -> c.get(0).equals("blit") && c.get(2).equals(141) && c.get(3).equals(109) && c.get(6).equals((float) Icon.CLEAR.x) && c.get(7).equals((float) Icon.CLEAR.y)));

        assertTrue(menu.m_6366_(player, 22));
        assertEquals(1, menu.saveState());
        assertTrue(menu.m_6366_(player, 1));
        assertFalse(menu.m_6366_(player, 2));
        assertEquals(4, menu.saveState());
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(List.of(3, 1, 0), List.of(menu.saveState(), menu.saveRevision(), menu.patterns().size()));
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
        menu.m_38946_();
        assertEquals(List.of(0, core), List.of(menu.saveState(), player.m_150109_().m_8020_(8).m_41720_()));

        GhostRecipePacket.CHANNEL.sendToServer(new GhostRecipePacket(menu.f_38840_ + 1, java.util.Collections.nCopies(9, ItemStack.f_41583_)));
        assertEquals(gear, menu.f_38839_.get(1).m_7993_().m_41720_());
    }

    @Test
    void ghostSlotsResearchAndTheTwentyOnePatternLimit() {
        var items = TE.ITEMS.getEntries().stream().map(RegistryObject::get).limit(22).toList();
        for (Item item : items) {
            String id = ForgeRegistries.ITEMS.getKey(item).toString();
            ArcanePatternTest.recipe(level, id.replace(':', '_'), "{mode:'shapeless',ingredients:[{item:'" + id + "'}],result:{item:'" + id
                    + "'}" + (item == items.get(0) ? ",research:'CORE'}" : "}"));
        }
        InscriberMenu menu = open();
        click(menu, 0, 0, new ItemStack(core));
        ItemStack carried = new ItemStack(items.get(0), 5);
        click(menu, 1, 0, carried);
        assertEquals(List.of(1, 5, 1), List.of(menu.saveState(), carried.m_41613_(), menu.f_38839_.get(1).m_7993_().m_41613_()));
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(), bound -> 0, knowledge -> knowledge.researchMarkers().add("CORE"));
        menu.m_38946_();
        assertEquals(3, menu.saveState());
        click(menu, 1, 1, carried);
        assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
        for (int i = 0; i < 22; i++) {
            click(menu, 1, 0, new ItemStack(items.get(i)));
            assertEquals(i < 21 ? 3 : 2, menu.saveState());
            assertEquals(i < 21, menu.m_6366_(player, 0));
        }
        assertEquals(List.of(21, 21), List.of(menu.patterns().size(), menu.saveRevision()));
    }

    @Test
    void removingAPatternRemovesEveryPatternWithTheSameOutput() {
        ArcanePatternTest.gearAndPhial(level);
        ListTag patterns = new ListTag();
        for (Item second : List.of(phial, TCItems.ESSENTIA_JAR.get())) {
            CraftGrid grid = new CraftGrid();
            grid.m_6836_(0, new ItemStack(gear));
            grid.m_6836_(1, new ItemStack(second));
            patterns.add(ArcanePattern.encode(grid, ArcanePattern.recipe(level, "test:casing"), level).m_41739_(new CompoundTag()));
        }
        ItemStack full = new ItemStack(core);
        full.m_41784_().m_128365_("Patterns", patterns);
        InscriberMenu menu = open();
        click(menu, 0, 0, full);
        click(menu, 1, 0, new ItemStack(gear));
        click(menu, 2, 0, new ItemStack(phial));
        assertEquals(List.of(4, 2), List.of(menu.saveState(), menu.patterns().size()));
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(List.of(3, 0, 0), List.of(menu.saveState(), menu.patterns().size(), menu.saveRevision()));
    }
}
