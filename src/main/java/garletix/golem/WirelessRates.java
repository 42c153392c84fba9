/*
 * Picks item, fluid and essentia rates from a clamped upgrade tier, doubled when advanced.
 */
package garletix.golem;

public record WirelessRates(int items, int fluid, int essentia) {

    public static WirelessRates of(int orderUpgrades, boolean advanced) {
        // Example: 3 upgrades clamp to tier 2, and advanced then gives 64, 1000 and 32.
        int tier = Math.max(0, Math.min(2, orderUpgrades));
        int scale = advanced ? 2 : 1;
        return new WirelessRates(new int[] {8, 24, 32}[tier] * scale,
                new int[] {100, 250, 500}[tier] * scale, new int[] {4, 12, 16}[tier] * scale);
    }
}
