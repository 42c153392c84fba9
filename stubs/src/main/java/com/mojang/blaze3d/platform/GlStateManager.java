// Stand-in for Minecraft's GlStateManager: only what this mod calls.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}
    /**
     * These constants carry no GL value here, unlike Minecraft's factors, which each hold one.
     */
    public enum SourceFactor { SRC_ALPHA }
    public enum DestFactor { ONE }
}
