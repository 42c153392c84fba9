// Stand-in for AE2's IGrid: only what this mod calls.
package appeng.api.networking;

import java.util.Set;

import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    Iterable<IGridNode> getNodes();
    <T> T getService(Class<T> type);
    <T> Set<T> getMachines(Class<T> type);
    <T> Set<T> getActiveMachines(Class<T> type);
    default IStorageService getStorageService() { return getService(IStorageService.class); }
    default IEnergyService getEnergyService() { return getService(IEnergyService.class); }
    default ICraftingService getCraftingService() { return getService(ICraftingService.class); }
}
