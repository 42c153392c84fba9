// Stand-in for Thaumcraft's LegacyGui: only what this mod calls.
package tc4revival.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class LegacyGui {
    public static void blit(GuiGraphics g, ResourceLocation texture, int x, int y, int u, int v, int width, int height) { blit(g, texture, x, y, u, v, width, height, 256, 256); }

    public static void blit(GuiGraphics g, ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        g.m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }
}
