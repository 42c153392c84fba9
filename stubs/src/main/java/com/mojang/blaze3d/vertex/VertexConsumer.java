// Stand-in for Minecraft's VertexConsumer: only what this mod calls. It records each call, positions and normals already transformed.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * A class here; Minecraft's VertexConsumer is an interface.
 */
public class VertexConsumer {
    public final List<List<Object>> calls = new ArrayList<>();

    private VertexConsumer record(Object... call) {
        calls.add(Arrays.asList(call));
        return this;
    }

    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1));
        return record("vertex", v.x, v.y, v.z);
    }

    public VertexConsumer m_85950_(float r, float g, float b, float a) { return record("color", r, g, b, a); }
    public VertexConsumer m_7421_(float u, float v) { return record("uv", u, v); }
    public VertexConsumer m_86008_(int overlay) { return record("overlayCoords", overlay); }
    public VertexConsumer m_85969_(int light) { return record("uv2", light); }

    public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return record("normal", n.x, n.y, n.z);
    }

    public void m_5752_() { record("endVertex"); }
}
