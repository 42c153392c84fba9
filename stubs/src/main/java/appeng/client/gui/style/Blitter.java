// Stand-in for AE2's Blitter: only what this mod calls.
package appeng.client.gui.style;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public record Blitter(ResourceLocation texture, int u, int v, int width, int height, int x, int y) {
    public Blitter dest(int x, int y) { return new Blitter(texture, u, v, width, height, x, y); }
    public void blit(GuiGraphics g) { g.m_280411_(texture, x, y, width, height, u, v, width, height, 256, 256); }
}
