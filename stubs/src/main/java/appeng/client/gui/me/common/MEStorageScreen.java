// Stand-in for AE2's MEStorageScreen: only what this mod calls.
package appeng.client.gui.me.common;

import appeng.client.gui.AEBaseScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.me.common.MEStorageMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MEStorageScreen<C extends MEStorageMenu> extends AEBaseScreen<C> {
    /**
     * This stub only passes its arguments up; AE2's builds the item grid, search field and view
     * settings.
     */
    public MEStorageScreen(C menu, Inventory inventory, Component title, ScreenStyle style) { super(menu, inventory, title, style); }
}
