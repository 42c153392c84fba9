// Stand-in for AE2's AEKeyFilter: only what this mod calls.
package appeng.api.storage;

import appeng.api.stacks.AEKey;

@FunctionalInterface
public interface AEKeyFilter {
    boolean matches(AEKey what);
}
