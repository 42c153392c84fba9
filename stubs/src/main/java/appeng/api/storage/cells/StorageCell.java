// Stand-in for AE2's StorageCell: only what this mod calls.
package appeng.api.storage.cells;

import appeng.api.storage.MEStorage;

public interface StorageCell extends MEStorage {
    CellState getStatus();
    double getIdleDrain();
    long total();
    boolean canFitInsideCell();
    void persist();
}
