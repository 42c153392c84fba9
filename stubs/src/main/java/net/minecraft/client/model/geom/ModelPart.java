// Stand-in for Minecraft's ModelPart: only what this mod calls. Rendering sends each cube's eight corners to the VertexConsumer.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;
    private final float x, y, z, xRot, zRot;
    public float f_104204_;
    public boolean f_104207_ = true;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children, PartPose pose) {
        this.cubes = cubes;
        this.children = children;
        this.x = pose.x();
        this.y = pose.y();
        this.z = pose.z();
        this.xRot = pose.xRot();
        this.f_104204_ = pose.yRot();
        this.zRot = pose.zRot();
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104299_(PoseStack pose) {
        pose.m_252880_(x / 16, y / 16, z / 16);
        if (xRot != 0 || f_104204_ != 0 || zRot != 0) pose.m_252781_(new org.joml.Quaternionf().rotationZYX(zRot, f_104204_, xRot));
    }

    public void m_104301_(PoseStack pose, VertexConsumer out, int light, int overlay) { m_104306_(pose, out, light, overlay, 1, 1, 1, 1); }

    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        // A cube is {u, v, x, y, z, width, height, depth} in sixteenths.
        for (float[] c : cubes) {
            for (int corner = 0; corner < 8; corner++) {
                // Every corner gets the cube's texture origin as UV and no normal, where Minecraft
                // emits four textured vertices with normals per face.
                out.m_252986_(pose.m_85850_().m_252922_(), (c[2] + (corner & 1) * c[5]) / 16, (c[3] + (corner >> 1 & 1) * c[6]) / 16,
                        (c[4] + (corner >> 2) * c[7]) / 16).m_85950_(r, g, b, a).m_7421_(c[0], c[1]).m_86008_(overlay).m_85969_(light).m_5752_();
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
