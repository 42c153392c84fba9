// Stand-in for AE2's MEStorageMenu: only what this mod calls.
package appeng.menu.me.common;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.config.Actionable;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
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

    // The player clicks the terminal's list with the cursor: a clicked key fills the carried container, none empties it into storage.
    public void handleInteraction(AEKey clicked) { if (clicked != null) tryFillContainerItem(clicked, false); else tryEmptyContainerItem(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tryEmptyContainerItem() {
        for (ContainerItemStrategy strategy : ContainerItemStrategy.REGISTERED.values()) {
            Object context = storage == null || powerSource == null ? null : strategy.findCarriedContext(getPlayer(), this);
            GenericStack content = context == null ? null : strategy.getExtractableContent(context);
            if (content == null) continue;
            long room = StorageHelper.poweredInsert(powerSource, storage, content.what(), content.amount(), getActionSource(), Actionable.SIMULATE);
            long taken = strategy.extract(context, content.what(), room, Actionable.MODULATE);
            if (taken > 0 && StorageHelper.poweredInsert(powerSource, storage, content.what(), taken, getActionSource()) > 0) strategy.playEmptySound(getPlayer(), content.what());
            return;
        }
    }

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
