// Stand-in for Minecraft's AbstractWidget: only what this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    private int x, y;
    protected int width, height;
    private final Component message;
    private Tooltip tooltip;
    public boolean visible = true, active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { if (visible) m_87963_(graphics, mouseX, mouseY, partialTick); }
    public abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!active || !visible || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    public void onClick(double mouseX, double mouseY) {}

    public void m_264152_(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    /**
     * The tooltip is only stored and never shown in this stub, unlike Minecraft, which shows a
     * widget's tooltip on hover.
     */
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }
    public Component m_6035_() { return message; }
}
