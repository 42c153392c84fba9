// Stand-in for AE2's ICellWorkbenchItem: only what this mod calls.
package appeng.api.storage.cells;

import net.minecraft.world.item.ItemStack;

import appeng.api.config.FuzzyMode;

public interface ICellWorkbenchItem {
    FuzzyMode getFuzzyMode(ItemStack stack);
    void setFuzzyMode(ItemStack stack, FuzzyMode mode);
}
