// Stand-in for AE2's IActionSource: only what this mod calls.
package appeng.api.networking.security;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    static IActionSource ofPlayer(Player player) { return new Source(player, null); }
    static IActionSource ofPlayer(Player player, IActionHost host) { return new Source(player, host); }
    static IActionSource ofMachine(IActionHost host) { return new Source(null, host); }
    static IActionSource empty() { return new Source(null, null); }

    /**
     * player() and machine() give null here, not AE2's Optional.empty().
     */
    record Source(Player player, IActionHost machine) implements IActionSource {}
}
