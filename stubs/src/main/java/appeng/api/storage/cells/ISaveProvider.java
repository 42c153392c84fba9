// Stand-in for AE2's ISaveProvider: only what this mod calls.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
