// Stand-in for Minecraft's CubeListBuilder: only what this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/**
 * Boxes are kept only as raw number arrays in this stub, unlike Minecraft, which builds cube
 * definitions.
 */
public final class CubeListBuilder {
    private final List<float[]> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        cubes.add(new float[] {u, v, x, y, z, width, height, depth});
        return this;
    }

    List<float[]> cubes() { return cubes; }
}
