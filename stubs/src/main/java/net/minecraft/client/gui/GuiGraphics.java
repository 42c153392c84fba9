// Stand-in for Minecraft's GuiGraphics: only what this mod calls. Each draw is recorded in calls, with the pose's calls in between.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<List<Object>> calls = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() { pose.calls = calls; }
    private void record(Object... call) { calls.add(Arrays.asList(call)); }
    public PoseStack m_280168_() { return pose; }
    public void m_280262_() { record("flush"); }
    /**
     * The colour is only recorded and does not tint later draws, unlike Minecraft, which sets the
     * shader colour.
     */
    public void m_280246_(float r, float g, float b, float a) { record("setColor", r, g, b, a); }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { record("fill", x1, y1, x2, y2, color); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record("drawString", text, x, y, color, shadow);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("drawString", text, x, y, color, shadow);
        return x + font.m_92895_(text.getString());
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight);
    }

    public void m_280480_(ItemStack stack, int x, int y) { record("renderItem", stack, x, y); }
    public void m_280370_(Font font, ItemStack stack, int x, int y) { record("renderItemDecorations", stack, x, y); }
    public void m_280557_(Font font, Component text, int x, int y) { record("renderTooltip", text, x, y); }
    public void m_280153_(Font font, ItemStack stack, int x, int y) { record("renderTooltip", stack, x, y); }
}
