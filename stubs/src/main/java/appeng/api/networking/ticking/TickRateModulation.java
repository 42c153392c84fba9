// Stand-in for AE2's TickRateModulation: only what this mod calls.
package appeng.api.networking.ticking;

public enum TickRateModulation { IDLE, SAME, URGENT }
