// Stand-in for AE2's MEStorageMenu: only what this mod calls.
package appeng.menu.me.common;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.config.Actionable;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEKey;
import appeng.api.storage.ITerminalHost;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.menu.AEBaseMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class MEStorageMenu extends AEBaseMenu {
    protected final MEStorage storage;
    protected final IEnergySource powerSource;
    private final ITerminalHost host;

    public MEStorageMenu(MenuType<?> type, int id, Inventory inventory, ITerminalHost host) { this(type, id, inventory, host, true); }

    public MEStorageMenu(MenuType<?> type, int id, Inventory inventory, ITerminalHost host, boolean bindInventory) {
        super(type, id, inventory, host);
        this.host = host;
        IGridNode node = getNetworkNode();
        storage = isClientSide() ? null : host.getInventory();
        powerSource = node == null || node.getGrid() == null ? null : node.getGrid().getEnergyService();
        if (bindInventory) createPlayerInventorySlots(inventory);
    }

    public IGridNode getNetworkNode() { return host instanceof IActionHost a ? a.getActionableNode() : null; }

    // Fills the carried container with the clicked key from storage, paying power for what moves.
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tryFillContainerItem(AEKey key, boolean moveToPlayer) {
        ContainerItemStrategy strategy = ContainerItemStrategy.REGISTERED.get(key.getType());
        Object context = strategy == null || storage == null || powerSource == null ? null : strategy.findCarriedContext(getPlayer(), this);
        if (context == null) return;
        long room = strategy.insert(context, key, Long.MAX_VALUE, Actionable.SIMULATE);
        long available = StorageHelper.poweredExtraction(powerSource, storage, key, room, getActionSource(), Actionable.SIMULATE);
        long filled = strategy.insert(context, key, available, Actionable.SIMULATE);
        if (filled <= 0) return;
        long taken = StorageHelper.poweredExtraction(powerSource, storage, key, filled, getActionSource());
        if (strategy.insert(context, key, taken, Actionable.MODULATE) > 0) strategy.playFillSound(getPlayer(), key);
    }
}
