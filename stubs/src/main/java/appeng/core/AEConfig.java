// Stand-in for AE2's AEConfig: only what this mod calls.
package appeng.core;

import java.util.function.DoubleSupplier;

public final class AEConfig {
    private static final AEConfig INSTANCE = new AEConfig();
    /**
     * These are fixed values in this stub; AE2 reads them from its config file.
     */
    public boolean tooltipShowCellContent = true;
    public int tooltipMaxCellContentShown = 5;
    public double wirelessTerminalBattery = 1_600_000;

    public static AEConfig instance() { return INSTANCE; }
    public boolean isTooltipShowCellContent() { return tooltipShowCellContent; }
    public int getTooltipMaxCellContentShown() { return tooltipMaxCellContentShown; }
    public DoubleSupplier getWirelessTerminalBattery() { return () -> wirelessTerminalBattery; }
}
