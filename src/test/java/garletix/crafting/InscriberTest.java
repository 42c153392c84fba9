/*
 * Tests the knowledge inscriber block menu and the knowledge core item, which keeps encoded arcane
 * patterns in its "Patterns" list tag. JEI fills the ghost grid, the menu buttons inscribe,
 * remove, load and clear patterns, and `saveState` and `saveRevision` track the result. The tests
 * also check the core's tooltip, the screen's drawing, the research gate on recipes, and the limit
 * of 21 patterns. The casing recipe is registered in the instance initializer.
 */
package garletix.crafting;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.AEItemKey;
import appeng.client.gui.Icon;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.*;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;
import tc4revival.content.TCItems;
import tc4revival.research.KnowledgeSavedData;
import garletix.GameAccess;

/** The knowledge inscriber, filled from JEI, and the knowledge core. */
class InscriberTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), phial = TCItems.EMPTY_PHIAL.get(), core = GameAccess.item("knowledge_core");

    { ArcanePatternTest.gearAndPhial(level); }

    /**
     * Encodes one casing pattern per entry (gear plus that item), saves each to a compound tag and
     * stores the list on a new core stack.
     */
    private ItemStack core(List<Item> seconds) {
        ListTag patterns = new ListTag();
        for (Item second : seconds) patterns.add(ArcanePatternTest.pattern(level, "casing", gear, second).m_41739_(new CompoundTag()));
        ItemStack stack = new ItemStack(core);
        stack.m_41784_().m_128365_("Patterns", patterns);
        return stack;
    }

    private InscriberMenu open() {
        GameAccess.place(player, new BlockPos(0, 0, 0), "knowledge_inscriber");
        GameAccess.use(player, new BlockPos(0, 0, 0));
        return (InscriberMenu) player.f_36096_;
    }

    /**
     * Save state, save revision and pattern count as one list, for single assertions.
     */
    private static List<Integer> state(InscriberMenu menu) {
        return List.of(menu.saveState(), menu.saveRevision(), menu.patterns().size());
    }

    private void click(InscriberMenu menu, int slot, int button, ItemStack carried) {
        // The carried stack is set before the pickup click so the click acts with it.
        menu.m_142503_(carried);
        menu.m_150399_(slot, button, ClickType.PICKUP, player);
    }

    @SuppressWarnings("unchecked")
    @Test
    void inscribesRemovesLoadsAndClearsPatternsOnTheCore() {
        // The core starts with two patterns, whose second slots hold a phial and a jar.
        player.m_150109_().m_6836_(5, core(List.of(phial, TCItems.ESSENTIA_JAR.get())));
        InscriberMenu menu = open();
        PatternTerminalTest.jei(player, menu, List.of(List.of(new ItemStack(gear, 7)), List.of(new ItemStack(phial))));
        // The transfer puts one gear into ghost slot 1 even though JEI offered 7.
        assertEquals(List.of(0, 1), List.of(menu.saveState(), menu.f_38839_.get(1).m_7993_().m_41613_()));
        // The menu has 10 slots before the 27 main inventory slots, so this index is hotbar slot
        // 5, where the core is. Quick-moving it puts it into the core slot.
        menu.m_150399_(10 + 27 + 5, 0, ClickType.QUICK_MOVE, player);
        menu.m_38946_();
        assertEquals(4, menu.saveState());
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(List.of(3, 0, 0), state(menu));
        assertTrue(menu.m_6366_(player, 0));
        assertEquals(List.of(4, 1, 1), state(menu));
        List<Component> lines = new ArrayList<>();
        core.m_7373_(menu.f_38839_.get(0).m_7993_(), level, lines, () -> false);
        // The tooltip shows 1 pattern of the 21 allowed, followed by each pattern's output name.
        assertEquals(List.of(Component.m_237110_("gui.thaumicenergistics.pattern_count", 1, 21),
                AEItemKey.of(GameAccess.item("storage_casing")).getDisplayName()), lines);

        Screen screen = (Screen) ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(WorkMenu.INSCRIBER.get())).create(NetworkHooks.clientMenu, player.m_150109_(), Component.m_237113_("i"));
        screen.init(Minecraft.m_91087_(), 210, 244);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        // Splitting on the marker gives 22 pieces, so item decorations were drawn 21 times.
        assertEquals(22, graphics.calls.toString().split("renderItemDecorations").length);
        assertTrue(graphics.calls.toString().contains("[renderItem, 1 thaumicenergistics:storage_casing, 26, 18]"));
        assertTrue(graphics.calls.contains(List.of("blit", Icon.TEXTURE, 141, 109, 16, 16, (float) Icon.CLEAR.x, (float) Icon.CLEAR.y, 16, 16, 256, 256)));

        // Button 22 and button 1 each change the save state, first to 1 and then back to 4.
        assertTrue(menu.m_6366_(player, 22));
        assertEquals(1, menu.saveState());
        assertTrue(menu.m_6366_(player, 1));
        assertEquals(4, menu.saveState());
        // Quick-moving the core out of slot 0 puts it into inventory slot 8 and resets the save
        // state to 0.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, player);
        menu.m_38946_();
        assertEquals(List.of(0, core), List.of(menu.saveState(), player.m_150109_().m_8020_(8).m_41720_()));
        // A ghost recipe packet for a different container id is ignored, so ghost slot 1 keeps its
        // gear.
        GhostRecipePacket.CHANNEL.sendToServer(new GhostRecipePacket(menu.f_38840_ + 1, Collections.nCopies(9, ItemStack.f_41583_)));
        assertEquals(gear, menu.f_38839_.get(1).m_7993_().m_41720_());
    }

    @Test
    void ghostSlotsResearchAndTheLimitOf21Patterns() {
        ArcanePatternTest.recipe(level, "gate", "{mode:'shapeless',ingredients:[{item:'thaumcraft:jar'}],result:{item:'thaumcraft:phial'},research:'R'}");
        InscriberMenu menu = open();
        // The core goes in already holding 21 patterns, the limit.
        click(menu, 0, 0, core(Collections.nCopies(21, phial)));
        ItemStack carried = new ItemStack(TCItems.ESSENTIA_JAR.get(), 5);
        click(menu, 1, 0, carried);
        // Clicking a ghost slot puts one jar there and leaves all 5 in the carried stack.
        assertEquals(List.of(1, 5, 1), List.of(menu.saveState(), carried.m_41613_(), menu.f_38839_.get(1).m_7993_().m_41613_()));
        KnowledgeSavedData.get(level.m_7654_()).update(player.m_20148_(), bound -> 0, knowledge -> knowledge.researchMarkers().add("R"));
        menu.m_38946_();
        // Even after research "R" is granted, inscribing is refused because the core is full. The
        // state shows 21 patterns.
        assertFalse(menu.m_6366_(player, 0));
        assertEquals(List.of(2, 0, 21), state(menu));
        // A right click on the ghost slot empties it.
        click(menu, 1, 1, carried);
        assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
    }
}
