// Stand-in for AE2's IUpgradeableItem: only what this mod calls.
package appeng.api.upgrades;

import net.minecraft.world.item.ItemStack;

public interface IUpgradeableItem {
    IUpgradeInventory getUpgrades(ItemStack stack);
}
