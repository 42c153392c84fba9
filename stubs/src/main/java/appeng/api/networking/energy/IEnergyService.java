// Stand-in for AE2's IEnergyService: only what this mod calls.
package appeng.api.networking.energy;

import appeng.api.config.Actionable;

public interface IEnergyService extends IEnergySource {
    double injectPower(double amount, Actionable mode);
    boolean isNetworkPowered();
}
