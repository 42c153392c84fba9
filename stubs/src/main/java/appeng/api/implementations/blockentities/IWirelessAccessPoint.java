// Stand-in for AE2's IWirelessAccessPoint: only what this mod calls.
package appeng.api.implementations.blockentities;

import appeng.api.networking.IGrid;
import appeng.api.networking.security.IActionHost;
import appeng.api.util.DimensionalBlockPos;

public interface IWirelessAccessPoint extends IActionHost {
    IGrid getGrid();
    boolean isActive();
    DimensionalBlockPos getLocation();
    double getRange();
}
