// Stand-in for Minecraft's LivingEntityRenderer: only what this mod calls. Rendering runs the added layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> {
    protected final M model;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) { this.model = model; }
    public M getModel() { return model; }
    public final boolean m_115326_(RenderLayer<T, M> layer) { return layers.add(layer); }

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Limb swing, swing amount and head pitch are always 0, the body yaw is passed as head
        // yaw, and the model itself is never drawn.
        for (RenderLayer<T, M> layer : layers) layer.m_6494_(pose, buffers, light, entity, 0, 0, partialTick, entity.f_19797_ + partialTick, yaw, 0);
    }
}
