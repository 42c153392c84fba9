/*
 * Covers the arcane mode added to AE2's pattern encoding terminal. The instance initializer
 * registers the casing recipe, places the terminal part facing down on a bus at `pos`, and opens
 * its menu for the player. The tests fill the grid through JEI or by loading patterns, then check
 * arcane detection, the mode tab, the output preview, encoding, and that the mode is saved with
 * the bus. `arcane()` broadcasts first so the menu recomputes its arcane flag before it is read.
 */
package garletix.crafting;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.*;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.widgets.TabButton;
import appeng.core.definitions.AEParts;
import appeng.menu.*;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.encoding.*;
import java.util.*;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.TCAspects;
import tc4revival.content.TCItems;
import tc4revival.research.BrowserRecipe;
import garletix.GameAccess;
import garletix.essentia.EssentiaKey;

/** The arcane mode of AE2's pattern encoding terminal, filled from JEI. */
class PatternTerminalTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), phial = TCItems.EMPTY_PHIAL.get();
    private final AEKey g = AEItemKey.of(gear), p = AEItemKey.of(phial);

    private final BlockPos pos = new BlockPos(0, 64, 0);
    private final PatternEncodingTerminalPart terminal;
    private final PatternEncodingTermMenu menu;

    {
        ArcanePatternTest.gearAndPhial(level);
        GameAccess.hold(player, AEParts.PATTERN_ENCODING_TERMINAL.stack());
        GameAccess.useItemOn(player, pos, Direction.UP);
        terminal = (PatternEncodingTerminalPart) bus().getPart(Direction.DOWN);
        bus().activate(player, InteractionHand.MAIN_HAND, Direction.DOWN, pos.m_252807_());
        menu = (PatternEncodingTermMenu) player.f_36096_;
    }

    private final Slot encoded = menu.getSlots(SlotSemantics.ENCODED_PATTERN).get(0);

    private CableBusBlockEntity bus() {
        return (CableBusBlockEntity) level.m_7702_(pos);
    }

    private boolean arcane() {
        menu.m_38946_();
        return ((ArcaneEncodingMenu) menu).teIsArcane();
    }

    private List<GenericStack> inputs(int... slots) {
        // Reads the given slots of the terminal's encoded input inventory.
        return Arrays.stream(slots).mapToObj(terminal.getLogic().getEncodedInputInv()::getStack).toList();
    }

    @SuppressWarnings("unchecked")
    static void jei(ServerPlayer player, AbstractContainerMenu menu, List<List<ItemStack>> inputs) {
        ((IRecipeTransferHandler) IRecipeTransferRegistration.REGISTERED.stream().filter(h -> h.getContainerClass() == menu.getClass())
                .findFirst().orElseThrow()).transferRecipe(menu, new BrowserRecipe(inputs), null, player, false, true);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void jeiAndTheTabSwitchToArcaneModeWhichPreviewsEncodesAndIsSaved() {
        // Gear 7 goes in as 1, and the second slot takes its first alternative, the phial.
        jei(player, menu, List.of(List.of(new ItemStack(gear, 7)), List.of(new ItemStack(phial), new ItemStack(gear))));
        assertEquals(List.of(new GenericStack(g, 1), new GenericStack(p, 1)), inputs(0, 1));
        // The grid matches the arcane casing recipe, so arcane mode turns on. Switching to
        // processing turns it off.
        assertTrue(arcane());
        menu.setMode(EncodingMode.PROCESSING);
        assertFalse(arcane());

        var clientMenu = (PatternEncodingTermMenu) NetworkHooks.clientMenu;
        var screen = (PatternEncodingTermScreen<?>) ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(PatternEncodingTermMenu.TYPE))
                .create(clientMenu, player.m_150109_(), Component.m_237113_("t"));
        screen.init(Minecraft.m_91087_(), 400, 300);
        var tab = (TabButton) screen.renderables.stream().filter(TabButton.class::isInstance).findFirst().orElseThrow();
        // Clicking the first tab button on the client screen turns arcane mode back on.
        screen.m_6375_(tab.m_252754_(), tab.m_252907_(), 0);
        assertTrue(((ArcaneEncodingMenu) menu).teIsArcane());
        ItemStack preview = menu.getAndUpdateOutput();
        assertEquals(GameAccess.item("storage_casing"), preview.m_41720_());
        // The preview is the recipe's result, 2 storage casings.
        assertEquals(2, preview.m_41613_());
        assertEquals(p, PatternDetailsHelper.decodePattern(menu.encodePattern(), level).getInputs()[1].getPossibleInputs()[0].what());

        CompoundTag saved = bus().m_187482_();
        terminal.getLogic().setMode(EncodingMode.CRAFTING);
        assertFalse(arcane());
        CableBusBlockEntity loaded = new CableBusBlockEntity(pos);
        loaded.m_142466_(saved);
        // The arcane flag is stored in the bus's saved tag, so a fresh bus loaded from it is
        // arcane again.
        assertTrue(((ArcaneEncodingLogic) ((PatternEncodingTerminalPart) loaded.getPart(Direction.DOWN)).getLogic()).teArcaneMode());
        var grid = terminal.getLogic().getEncodedInputInv();
        // An essentia key in the grid blocks encoding.
        grid.setStack(2, new GenericStack(EssentiaKey.of(TCAspects.catalog().require("ignis")), 1));
        assertNull(menu.encodePattern());
        grid.setStack(2, null);
        grid.setStack(1, null);
        // With only the gear left, the grid no longer matches the recipe, so encoding still fails.
        assertNull(menu.encodePattern());
    }

    @Test
    void loadingAnArcanePatternRestoresItsGridWhileOthersLoadAsBefore() {
        menu.setMode(EncodingMode.PROCESSING);
        // An arcane pattern with the gear in slot 3 and the phial in slot 4, placed into the
        // encoded slot from processing mode.
        menu.m_142503_(ArcanePatternTest.pattern(level, "casing", null, null, null, gear, phial));
        menu.m_150399_(encoded.f_40219_, 0, ClickType.PICKUP, player);
        assertTrue(arcane());
        // Loading it switches to crafting mode with the arcane flag on, and puts the inputs back
        // in their own slots.
        assertEquals(EncodingMode.CRAFTING, menu.mode);
        assertEquals(List.of(new GenericStack(g, 1), new GenericStack(p, 1)), inputs(3, 4));

        // A processing pattern still loads as before: arcane mode goes off and its 3 phials go
        // into slot 0.
        encoded.m_5852_(PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {new GenericStack(p, 3)}, new GenericStack[] {new GenericStack(g, 1)}));
        assertFalse(arcane());
        assertEquals(List.of(new GenericStack(p, 3)), inputs(0));
    }
}
