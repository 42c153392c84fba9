package garletix.crafting;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.*;
import appeng.api.storage.MEStorage;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.util.IConfigManager;
import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.client.gui.widgets.TabButton;
import appeng.helpers.*;
import appeng.menu.*;
import appeng.menu.locator.MenuLocators;
import appeng.menu.me.items.PatternEncodingTermMenu;
import appeng.parts.encoding.*;
import com.google.gson.JsonParser;
import java.util.*;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.TCAspects;
import tc4revival.content.TCItems;
import tc4revival.research.BrowserRecipe;
import garletix.GameAccess;
import garletix.essentia.EssentiaKey;

/** J15, J13 (ghost): the arcane mode of AE2's pattern encoding terminal, filled from JEI. */
class PatternTerminalTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), phial = TCItems.EMPTY_PHIAL.get();
    private final AEKey g = AEItemKey.of(gear), p = AEItemKey.of(phial);

    private class Terminal extends BlockEntity implements IPatternTerminalMenuHost, IPatternTerminalLogicHost {
        final PatternEncodingLogic logic = new PatternEncodingLogic(this);
        Terminal() { super(null, new BlockPos(0, 1, 0), Blocks.f_50016_.m_49966_()); }
        public PatternEncodingLogic getLogic() { return logic; }
        public Level getLevel() { return level; }
        public void markForSave() { }
        public MEStorage getInventory() { return null; }
        public IConfigManager getConfigManager() { return null; }
        public ItemStack getMainMenuIcon() { return ItemStack.f_41583_; }
        public void returnToMainMenu(Player player, ISubMenu menu) { }
        public IUpgradeInventory getUpgrades() { return null; }
    }

    private final Terminal terminal = new Terminal();
    private final PatternEncodingTermMenu menu;
    {
        level.m_151523_(terminal);
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inventory, opener) -> new PatternEncodingTermMenu(PatternEncodingTermMenu.TYPE, id, inventory, terminal, true),
                Component.m_237113_("t")), buf -> MenuLocators.writeToPacket(buf, MenuLocators.forBlockEntity(terminal)));
        menu = (PatternEncodingTermMenu) player.f_36096_;
        ArcanePatternTest.gearAndPhial(level);
    }
    private final Slot encoded = menu.getSlots(SlotSemantics.ENCODED_PATTERN).get(0);

    private boolean arcane() {
        menu.m_38946_();
        return ((ArcaneEncodingMenu) menu).teIsArcane();
    }

    private List<GenericStack> inputs(int... slots) {
        return Arrays.stream(slots).mapToObj(terminal.logic.getEncodedInputInv()::getStack).toList();
    }

    @SuppressWarnings("unchecked")
    static void jei(ServerPlayer player, AbstractContainerMenu menu, List<List<ItemStack>> inputs) {
        ((IRecipeTransferHandler) IRecipeTransferRegistration.REGISTERED.stream().filter(h -> h.getContainerClass() == menu.getClass())
                .findFirst().orElseThrow()).transferRecipe(menu, new BrowserRecipe(inputs), null, player, false, true);
    }

    @Test
    void jeiAndTheTabSwitchToArcaneModeWhichPreviewsEncodesAndIsSaved() {
        jei(player, menu, List.of(List.of(new ItemStack(gear, 7)), List.of(new ItemStack(phial), new ItemStack(gear))));
        assertEquals(List.of(new GenericStack(g, 1), new GenericStack(p, 1)), inputs(0, 1));
        assertTrue(arcane());
        menu.setMode(EncodingMode.PROCESSING);
        assertFalse(arcane());

        var screen = new PatternEncodingTermScreen<>((PatternEncodingTermMenu) NetworkHooks.clientMenu, player.m_150109_(), Component.m_237113_("t"), new ScreenStyle(JsonParser.parseString(
                "{slots:{PLAYER_INVENTORY:{left:0,top:0},PLAYER_HOTBAR:{left:0,top:0},CRAFTING_GRID:{left:0,top:0},CRAFTING_RESULT:{left:0,top:0},"
                + "BLANK_PATTERN:{left:0,top:0},ENCODED_PATTERN:{left:0,top:0}}}").getAsJsonObject()));
        screen.init(Minecraft.m_91087_(), 400, 300);
        var tab = (TabButton) screen.renderables.stream().filter(TabButton.class::isInstance).findFirst().orElseThrow();
        screen.m_6375_(tab.m_252754_(), tab.m_252907_(), 0);
        assertTrue(((ArcaneEncodingMenu) menu).teIsArcane());
        assertEquals(GameAccess.item("storage_casing"), menu.getAndUpdateOutput().m_41720_());
        assertEquals(p, PatternDetailsHelper.decodePattern(menu.encodePattern(), level).getInputs()[1].getPossibleInputs()[0].what());

        CompoundTag saved = new CompoundTag();
        terminal.logic.writeToNBT(saved);
        terminal.logic.setMode(EncodingMode.CRAFTING);
        assertFalse(arcane());
        terminal.logic.readFromNBT(saved);
        assertTrue(arcane());

        var grid = terminal.logic.getEncodedInputInv();
        grid.setStack(2, new GenericStack(EssentiaKey.of(TCAspects.catalog().require("ignis")), 1));
        assertNull(menu.encodePattern());
        grid.setStack(2, null);
        grid.setStack(1, null);
        assertNull(menu.encodePattern());
    }

    @Test
    void loadingAnArcanePatternRestoresItsGridWhileOthersLoadAsBefore() {
        menu.setMode(EncodingMode.PROCESSING);
        menu.m_142503_(ArcanePatternTest.pattern(level, "casing", null, null, null, gear, phial));
        menu.m_150399_(encoded.f_40219_, 0, ClickType.PICKUP, player);
        assertTrue(arcane());
        assertEquals(EncodingMode.CRAFTING, menu.mode);
        assertEquals(List.of(new GenericStack(g, 1), new GenericStack(p, 1)), inputs(3, 4));

        encoded.m_5852_(PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {new GenericStack(p, 3)}, new GenericStack[] {new GenericStack(g, 1)}));
        assertFalse(arcane());
        assertEquals(List.of(new GenericStack(p, 3)), inputs(0));
    }
}
