// Stand-in for Minecraft's PoseStack: only what this mod calls. Transforms are applied for real and each call is recorded.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public List<List<Object>> calls = new ArrayList<>();
    private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(new Matrix4f(), new Matrix3f())));

    private void record(Object... call) { calls.add(Arrays.asList(call)); }

    public void m_85836_() {
        record("pushPose");
        poses.addLast(new Pose(new Matrix4f(m_85850_().pose), new Matrix3f(m_85850_().normal)));
    }

    public void m_85849_() {
        record("popPose");
        poses.removeLast();
    }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) {
        record("translate", x, y, z);
        m_85850_().pose.translate(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        record("scale", x, y, z);
        m_85850_().pose.scale(x, y, z);
        // Exact cube root, where Minecraft uses an approximation; a uniform negative scale leaves
        // the normal matrix unchanged here, while Minecraft flips its sign.
        float norm = (float) Math.cbrt(x * y * z);
        m_85850_().normal.scale(norm / x, norm / y, norm / z);
    }

    public void m_252781_(Quaternionf rotation) {
        record("mulPose", new Quaternionf(rotation));
        m_85850_().pose.rotate(rotation);
        m_85850_().normal.rotate(rotation);
    }

    public Pose m_85850_() { return poses.getLast(); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() { return pose; }
        public Matrix3f m_252943_() { return normal; }
    }
}
