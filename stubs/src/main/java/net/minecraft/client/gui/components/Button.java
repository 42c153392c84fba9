// Stand-in for Minecraft's Button: only what this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    protected final OnPress onPress;

    /**
     * The narration argument is ignored.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }
    @Override public void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    @Override public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws a flat fill with a left-set label, where Minecraft draws the button texture and
        // centres the label.
        graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + width, m_252907_() + height, active ? 0xFF6F6F6F : 0xFF2F2F2F);
        graphics.m_280614_(Minecraft.m_91087_().font, m_6035_(), m_252754_() + 4, m_252907_() + (height - 8) / 2, 0xFFFFFF, true);
    }

    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> message); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() { return new Button(x, y, width, height, message, onPress, Supplier::get); }
    }
}
