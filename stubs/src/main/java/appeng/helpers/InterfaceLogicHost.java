// Stand-in for AE2's InterfaceLogicHost: only what this mod calls.
package appeng.helpers;

import appeng.helpers.externalstorage.GenericStackInv;

public interface InterfaceLogicHost {
    GenericStackInv getStorage();
    void saveChanges();
}
