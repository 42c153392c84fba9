// Stand-in for AE2's ITerminalHost: only what this mod calls.
package appeng.api.storage;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import appeng.api.upgrades.IUpgradeableObject;
import appeng.api.util.IConfigManager;
import appeng.menu.ISubMenu;

public interface ITerminalHost extends IUpgradeableObject {
    MEStorage getInventory();
    IConfigManager getConfigManager();
    ItemStack getMainMenuIcon();
    void returnToMainMenu(Player player, ISubMenu menu);
}
