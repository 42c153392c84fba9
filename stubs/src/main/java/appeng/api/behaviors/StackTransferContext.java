// Stand-in for AE2's StackTransferContext: only what this mod calls.
package appeng.api.behaviors;

import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

public interface StackTransferContext {
    IStorageService getInternalStorage();
    IEnergySource getEnergySource();
    IActionSource getActionSource();
    int getOperationsRemaining();
    void setOperationsRemaining(int operations);
    boolean isKeyTypeEnabled(AEKeyType type);
    boolean isInFilter(AEKey key);
    boolean isInverted();

    default boolean hasOperationsLeft() { return getOperationsRemaining() > 0; }
    default void reduceOperationsRemaining(long amount) { setOperationsRemaining((int) Math.max(0, getOperationsRemaining() - amount)); }
}
