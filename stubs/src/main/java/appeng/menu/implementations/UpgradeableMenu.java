// Stand-in for AE2's UpgradeableMenu: only what this mod calls.
package appeng.menu.implementations;

import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.IUpgradeableObject;
import appeng.menu.AEBaseMenu;
import appeng.menu.SlotSemantics;
import appeng.menu.slot.AppEngSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public abstract class UpgradeableMenu<T extends IUpgradeableObject> extends AEBaseMenu {
    private final T host;

    public UpgradeableMenu(MenuType<?> type, int id, Inventory inventory, T host) {
        super(type, id, inventory, host);
        this.host = host;
        setupConfig();
        IUpgradeInventory upgrades = host.getUpgrades();
        for (int i = 0; i < upgrades.size(); i++) addSlot(new AppEngSlot(upgrades, i), SlotSemantics.UPGRADE);
        createPlayerInventorySlots(inventory);
    }

    public T getHost() { return host; }
    protected void setupConfig() {}
}
