// Stand-in for AE2's TickingRequest: only what this mod calls.
package appeng.api.networking.ticking;

public record TickingRequest(int minTickRate, int maxTickRate, boolean isSleeping, boolean canBeAlwaysOn) {}
