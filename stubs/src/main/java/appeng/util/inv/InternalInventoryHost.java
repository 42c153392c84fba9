// Stand-in for AE2's InternalInventoryHost: only what this mod calls.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;

public interface InternalInventoryHost {
    void saveChanges();
    void onChangeInventory(InternalInventory inv, int slot);
}
