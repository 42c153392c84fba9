// Stand-in for AE2's Icon: only what this mod calls.
package appeng.client.gui;

import appeng.client.gui.style.Blitter;

import net.minecraft.resources.ResourceLocation;

// Each icon is a 16x16 cell of the shared sheet, in declaration order.
public enum Icon {
    TOOLBAR_BUTTON_BACKGROUND, ACCESS_WRITE, CLEAR, INVALID;

    public static final ResourceLocation TEXTURE = new ResourceLocation("ae2", "textures/guis/states.png");
    /**
     * This stub takes each cell from declaration order; AE2 gives every icon its own fixed
     * position on the sheet.
     */
    public final int x = ordinal() % 16 * 16, y = ordinal() / 16 * 16;

    public Blitter getBlitter() { return new Blitter(TEXTURE, x, y, 16, 16, 0, 0); }
}
