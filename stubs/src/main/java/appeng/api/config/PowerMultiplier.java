// Stand-in for AE2's PowerMultiplier: only what this mod calls.
package appeng.api.config;

/**
 * CONFIG stays 1.0 here; AE2 sets it from its config and also has ONE.
 */
public enum PowerMultiplier {
    CONFIG;

    public double multiplier = 1.0;

    public double multiply(double power) { return power * multiplier; }
    public double divide(double power) { return power / multiplier; }
}
