// Stand-in for AE2's ConfigInventory: only what this mod calls.
package appeng.util;

import appeng.api.stacks.AEKey;
import appeng.helpers.externalstorage.GenericStackInv;

import java.util.LinkedHashSet;
import java.util.Set;

public class ConfigInventory extends GenericStackInv {
    public ConfigInventory(Runnable listener, int size) { super(listener, size); }

    public Set<AEKey> keySet() {
        Set<AEKey> keys = new LinkedHashSet<>();
        for (int i = 0; i < size(); i++) if (getKey(i) != null) keys.add(getKey(i));
        return keys;
    }
}
