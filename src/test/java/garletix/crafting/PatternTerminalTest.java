package garletix.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.MEStorage;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.util.IConfigManager;
import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.TabButton;
import appeng.core.definitions.AEItems;
import appeng.helpers.IPatternTerminalLogicHost;
import appeng.helpers.IPatternTerminalMenuHost;
import appeng.menu.ISubMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.encoding.EncodingMode;
import appeng.parts.encoding.PatternEncodingLogic;

import com.google.gson.JsonParser;

import java.util.List;

import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.TCItems;
import tc4revival.research.BrowserRecipe;

import garletix.GameAccess;
import garletix.essentia.EssentiaKey;

import standin.Loader;

/** J15 and J13 (ghost part): the arcane mode of AE2's pattern encoding terminal. */
class PatternTerminalTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), phial = TCItems.EMPTY_PHIAL.get();

    /** The terminal part's side: AE2's pattern encoding terminal holds the logic. */
    private final class Terminal implements IPatternTerminalMenuHost, IPatternTerminalLogicHost {
        final PatternEncodingLogic logic = new PatternEncodingLogic(this);
        @Override public PatternEncodingLogic getLogic() { return logic; }
        @Override public Level getLevel() { return level; }
        @Override public void markForSave() { }
        @Override public MEStorage getInventory() { return null; }
        @Override public IConfigManager getConfigManager() { return null; }
        @Override public ItemStack getMainMenuIcon() { return ItemStack.f_41583_; }
        @Override public void returnToMainMenu(Player player, ISubMenu menu) { }
        @Override public IUpgradeInventory getUpgrades() { return null; }
    }

    private PatternEncodingTermMenu open(Terminal terminal) {
        var menu = new PatternEncodingTermMenu(PatternEncodingTermMenu.TYPE, player.f_36096_.f_38840_ + 1, player.m_150109_(), terminal, true);
        player.f_36096_ = menu;
        return menu;
    }

    private void put(PatternEncodingTermMenu menu, Slot slot, ItemStack stack) {
        menu.m_142503_(stack);
        menu.m_150399_(slot.f_40219_, 0, ClickType.PICKUP, player);
    }

    private Slot grid(PatternEncodingTermMenu menu, int i) {
        return menu.getSlots(SlotSemantics.CRAFTING_GRID).get(i);
    }

    @Test
    void theTabSwitchesToArcaneModeWhichPreviewsEncodesAndIsSaved() {
        ArcanePatternTest.gearAndPhial(level);
        Terminal terminal = new Terminal();
        var menu = open(terminal);
        var screen = new PatternEncodingTermScreen<>(menu, player.m_150109_(), Component.m_237113_("t"), new ScreenStyle(JsonParser.parseString(
                "{background:{width:195,height:222},slots:{PLAYER_INVENTORY:{left:8,bottom:82,columns:9},PLAYER_HOTBAR:{left:8,bottom:24,columns:9},"
                + "CRAFTING_GRID:{left:8,top:20,columns:3},CRAFTING_RESULT:{left:100,top:38},BLANK_PATTERN:{left:140,top:20},ENCODED_PATTERN:{left:140,top:60}}}").getAsJsonObject()));
        screen.init(Minecraft.m_91087_(), 400, 300);
        var tab = (TabButton) screen.renderables.stream().filter(TabButton.class::isInstance).findFirst().orElseThrow();
        assertEquals(List.of(screen.getGuiLeft() + 173, screen.getGuiTop() + 132), List.of(tab.m_252754_(), tab.m_252907_()));
        screen.m_6375_(tab.m_252754_() + 1, tab.m_252907_() + 1, 0);
        assertTrue(((ArcaneEncodingMenu) menu).teIsArcane());
        put(menu, grid(menu, 0), new ItemStack(gear, 5));
        put(menu, grid(menu, 1), new ItemStack(phial));
        assertEquals(GameAccess.item("storage_casing"), menu.getAndUpdateOutput().m_41720_());
        put(menu, menu.getSlots(SlotSemantics.BLANK_PATTERN).get(0), new ItemStack(AEItems.BLANK_PATTERN, 2));
        menu.encode();
        ItemStack encoded = menu.getSlots(SlotSemantics.ENCODED_PATTERN).get(0).m_7993_();
        assertEquals("test:casing", encoded.m_41783_().m_128461_("recipe"));
        assertEquals(AEItemKey.of(gear), PatternDetailsHelper.decodePattern(encoded, level).getInputs()[0].getPossibleInputs()[0].what());

        CompoundTag saved = new CompoundTag();
        terminal.logic.writeToNBT(saved);
        Terminal reloaded = new Terminal();
        reloaded.logic.readFromNBT(saved);
        assertTrue(((ArcaneEncodingMenu) open(reloaded)).teIsArcane());

        terminal.logic.getEncodedInputInv().setStack(2, new GenericStack(EssentiaKey.of(TCAspects.catalog().require("ignis")), 1));
        assertNull(menu.encodePattern());
        grid(menu, 2).m_5852_(ItemStack.f_41583_);
        grid(menu, 1).m_5852_(new ItemStack(gear));
        assertNull(menu.encodePattern());
        menu.setMode(EncodingMode.PROCESSING);
        menu.m_38946_();
        assertFalse(((ArcaneEncodingMenu) menu).teIsArcane());
    }

    @Test
    void loadingAnArcanePatternRestoresItsGridAndAProcessingPatternLoadsAsBefore() {
        ArcanePatternTest.gearAndPhial(level);
        Terminal terminal = new Terminal();
        var menu = open(terminal);
        menu.setMode(EncodingMode.PROCESSING);
        CraftGrid grid = new CraftGrid();
        grid.m_6836_(0, new ItemStack(gear, 4));
        grid.m_6836_(1, new ItemStack(phial, 2));
        Slot encoded = menu.getSlots(SlotSemantics.ENCODED_PATTERN).get(0);
        put(menu, encoded, ArcanePattern.encode(grid, ArcanePattern.recipe(level, "test:casing"), level));
        menu.m_38946_();
        assertEquals(EncodingMode.CRAFTING, menu.mode);
        assertTrue(((ArcaneEncodingMenu) menu).teIsArcane());
        assertEquals(List.of(new GenericStack(AEItemKey.of(gear), 1), new GenericStack(AEItemKey.of(phial), 1)),
                List.of(terminal.logic.getEncodedInputInv().getStack(0), terminal.logic.getEncodedInputInv().getStack(1)));

        encoded.m_5852_(PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {new GenericStack(AEItemKey.of(phial), 3)},
                new GenericStack[] {new GenericStack(AEItemKey.of(gear), 1)}));
        menu.m_38946_();
        assertEquals(EncodingMode.PROCESSING, menu.mode);
        assertFalse(((ArcaneEncodingMenu) menu).teIsArcane());
        assertEquals(new GenericStack(AEItemKey.of(phial), 3), terminal.logic.getEncodedInputInv().getStack(0));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void jeiTransferSwitchesTheOpenTerminalToArcaneAndFillsItsGrid() {
        var menu = open(new Terminal());
        Loader.clientPlayer = player;
        IRecipeTransferHandler handler = IRecipeTransferRegistration.REGISTERED.stream()
                .filter(h -> h.getContainerClass() == PatternEncodingTermMenu.class).findFirst().orElseThrow();
        var recipe = new BrowserRecipe(List.of(List.of(), List.of(new ItemStack(gear, 7), new ItemStack(phial))));
        handler.transferRecipe(menu, recipe, null, player, false, true);
        assertTrue(((ArcaneEncodingMenu) menu).teIsArcane());
        assertEquals(List.of(ItemStack.f_41583_.toString(), new ItemStack(gear).toString(), ItemStack.f_41583_.toString()),
                List.of(menu.getCraftingMatrix().getStackInSlot(0).toString(), menu.getCraftingMatrix().getStackInSlot(1).toString(),
                        menu.getCraftingMatrix().getStackInSlot(2).toString()));
        var stale = open(new Terminal());
        handler.transferRecipe(menu, recipe, null, player, false, true);
        assertFalse(((ArcaneEncodingMenu) stale).teIsArcane());
        assertTrue(stale.getCraftingMatrix().getStackInSlot(1).m_41619_());
    }
}
