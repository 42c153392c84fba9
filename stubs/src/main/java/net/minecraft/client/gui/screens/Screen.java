// Stand-in for Minecraft's Screen (init posts Forge's ScreenEvent.Init.Post): only what this mod calls. Keyboard state is the two flags below.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    public static boolean shiftDown, controlDown;
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int width, height;
    public final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) { this.f_96539_ = title; }

    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        m_7856_();
        // Only the Post event is posted, while Forge also posts ScreenEvent.Init.Pre before init
        // runs.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, listener -> renderables.add((AbstractWidget) listener)));
    }

    protected void m_7856_() {}
    protected <T extends AbstractWidget> T m_142416_(T widget) { renderables.add(widget); return widget; }
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, width, height, 0xC0101010); }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks try renderables in order, without Minecraft's focus and drag handling.
        for (AbstractWidget widget : renderables) if (widget.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    public static boolean m_96638_() { return shiftDown; }
    public static boolean m_96637_() { return controlDown; }
}
