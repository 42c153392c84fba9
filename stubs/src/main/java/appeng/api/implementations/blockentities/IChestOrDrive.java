// Stand-in for AE2's IChestOrDrive: only what this mod calls.
package appeng.api.implementations.blockentities;

import appeng.api.storage.MEStorage;

public interface IChestOrDrive {
    int getCellCount();
    MEStorage getOriginalCellInventory(int slot);
}
