// Stand-in for AE2's PatternEncodingTermScreen: only what this mod calls.
package appeng.client.gui.me.items;

import appeng.client.gui.me.common.MEStorageScreen;
import appeng.client.gui.style.ScreenStyle;
import appeng.menu.me.items.PatternEncodingTermMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class PatternEncodingTermScreen<C extends PatternEncodingTermMenu> extends MEStorageScreen<C> {
    /**
     * This stub only passes its arguments up; AE2's adds the encode button and the pattern mode
     * panels.
     */
    public PatternEncodingTermScreen(C menu, Inventory inventory, Component title, ScreenStyle style) { super(menu, inventory, title, style); }
}
