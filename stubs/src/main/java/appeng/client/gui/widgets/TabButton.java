// Stand-in for AE2's TabButton: only what this mod calls.
package appeng.client.gui.widgets;

import appeng.client.gui.Icon;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class TabButton extends Button {
    public enum Style { BOX, HORIZONTAL }

    private final ItemStack icon;
    private Style style = Style.BOX;
    private boolean selected;

    public TabButton(ItemStack icon, Component message, Button.OnPress onPress) { super(0, 0, 22, 22, message, onPress, Supplier::get); this.icon = icon; }

    public void setStyle(Style style) { this.style = style; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        Icon.TOOLBAR_BUTTON_BACKGROUND.getBlitter().dest(m_252754_(), m_252907_() + (selected && style == Style.HORIZONTAL ? 1 : 0)).blit(g);
        g.m_280480_(icon, m_252754_() + 3, m_252907_() + 3);
    }
}
