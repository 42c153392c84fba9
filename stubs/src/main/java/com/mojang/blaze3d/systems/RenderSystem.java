// Stand-in for Minecraft's RenderSystem: only what this mod calls. Calls are recorded in CALLS.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RenderSystem {
    public static final List<List<Object>> CALLS = new ArrayList<>();
    private RenderSystem() {}
    private static void record(Object... call) { CALLS.add(Arrays.asList(call)); }
    /**
     * These calls only record here, unlike Minecraft's RenderSystem, which changes the OpenGL
     * blend state.
     */
    public static void enableBlend() { record("enableBlend"); }
    public static void disableBlend() { record("disableBlend"); }
    public static void defaultBlendFunc() { record("defaultBlendFunc"); }
    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) { record("blendFunc", source, dest); }
}
