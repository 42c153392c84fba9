// Stand-in for AE2's MenuLocator: only what this mod calls.
package appeng.menu.locator;

import net.minecraft.world.entity.player.Player;

public interface MenuLocator {
    <T> T locate(Player player, Class<T> hostInterface);
}
