// Stand-in for AE2's BasicStorageCell: only what this mod calls.
package appeng.items.storage;

import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;

import net.minecraft.world.item.ItemStack;

public final class BasicStorageCell {
    // Tint 1 is the status light: green empty, blue holding, orange types full, red full.
    public static int getColor(ItemStack stack, int tintIndex) {
        StorageCell cell = tintIndex == 1 ? StorageCells.getCellInventory(stack, null) : null;
        if (cell == null) return 0xFFFFFF;
        return switch (cell.getStatus()) { case EMPTY -> 0x00FF00; case NOT_EMPTY -> 0x00AAFF; case TYPES_FULL -> 0xFFAA00; case FULL -> 0xFF0000; };
    }
}
