// Stand-in for AE2's MenuOpener: only what this mod calls.
package appeng.menu;

import appeng.menu.locator.MenuLocator;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;

public final class MenuOpener {
    public static final Map<MenuType<?>, Opener> REGISTERED = new LinkedHashMap<>();

    public static void addOpener(MenuType<?> type, Opener opener) { REGISTERED.put(type, opener); }

    public static boolean open(MenuType<?> type, Player player, MenuLocator locator, boolean fromSubMenu) {
        Opener opener = REGISTERED.get(type);
        return opener != null && opener.open(player, locator, fromSubMenu);
    }

    @FunctionalInterface
    public interface Opener {
        boolean open(Player player, MenuLocator locator, boolean fromSubMenu);
    }
}
