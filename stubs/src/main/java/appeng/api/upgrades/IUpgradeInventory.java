// Stand-in for AE2's IUpgradeInventory: only what this mod calls.
package appeng.api.upgrades;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

import appeng.api.inventories.InternalInventory;

public interface IUpgradeInventory extends InternalInventory {
    int getInstalledUpgrades(ItemLike card);
    default boolean isInstalled(ItemLike card) { return getInstalledUpgrades(card) > 0; }
    void writeToNBT(CompoundTag tag, String name);
    void readFromNBT(CompoundTag tag, String name);
}
