// Stand-in for AE2's WirelessTerminalMenuHost: only what this mod calls.
package appeng.helpers;

import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.TypeFilter;
import appeng.api.config.ViewItems;
import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.implementations.menuobjects.ItemMenuHost;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.api.util.IConfigManager;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.ISubMenu;
import appeng.util.ConfigManager;

import java.util.function.BiConsumer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class WirelessTerminalMenuHost extends ItemMenuHost implements ITerminalHost, IActionHost {
    private final BiConsumer<Player, ISubMenu> returnToMainMenu;
    private final WirelessTerminalItem item;
    private final IGrid grid;
    private final ConfigManager configManager;
    private IWirelessAccessPoint accessPoint;
    private double powerDrainPerTick;

    public WirelessTerminalMenuHost(Player player, int slot, ItemStack stack, BiConsumer<Player, ISubMenu> returnToMainMenu) {
        super(player, slot, stack);
        this.returnToMainMenu = returnToMainMenu;
        item = (WirelessTerminalItem) stack.m_41720_();
        grid = item.getLinkedGrid(stack, player.m_9236_(), null);
        configManager = new ConfigManager(() -> configManager().writeToNBT(stack.m_41784_()));
        configManager.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        configManager.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        configManager.registerSetting(Settings.TYPE_FILTER, TypeFilter.ALL);
        configManager.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
        if (stack.m_41782_()) configManager.readFromNBT(stack.m_41783_());
    }

    private ConfigManager configManager() { return configManager; }

    // In range of an active access point of the linked grid, in the player's level.
    public boolean rangeCheck() {
        accessPoint = null;
        if (grid == null) return false;
        // AE2 looks at every access point of the grid and keeps the nearest one in range, while
        // this stub stops at the first one it finds in node order, so a farther access point may
        // be chosen.
        for (IGridNode node : grid.getNodes()) {
            if (node.getOwner() instanceof IWirelessAccessPoint ap && ap.isActive() && ap.getLocation().getLevel() == getPlayer().m_9236_()
                    && getPlayer().m_20238_(ap.getLocation().getPos().m_252807_()) <= ap.getRange() * ap.getRange()) {
                accessPoint = ap;
                return true;
            }
        }
        return false;
    }

    @Override public IGridNode getActionableNode() { return rangeCheck() && accessPoint != null ? accessPoint.getActionableNode() : null; }
    @Override public MEStorage getInventory() { IGridNode node = getActionableNode(); return node == null ? null : node.getGrid().getStorageService().getInventory(); }
    @Override public IConfigManager getConfigManager() { return configManager; }
    @Override public ItemStack getMainMenuIcon() { return getItemStack(); }
    @Override public void returnToMainMenu(Player player, ISubMenu menu) { returnToMainMenu.accept(player, menu); }
    protected void setPowerDrainPerTick(double power) { powerDrainPerTick = power; }

    // Out of range or out of power closes the terminal; in range it costs 1 AE per tick plus 1 per block of distance.
    @Override
    public boolean onBroadcastChanges(AbstractContainerMenu menu) {
        if (!super.onBroadcastChanges(menu) || !rangeCheck()) return false;
        setPowerDrainPerTick(accessPoint == null ? 0 : 1 + Math.sqrt(getPlayer().m_20238_(accessPoint.getLocation().getPos().m_252807_())));
        return item.usePower(getPlayer(), powerDrainPerTick, getItemStack());
    }
}
