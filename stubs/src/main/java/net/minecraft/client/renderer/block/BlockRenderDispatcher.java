// Stand-in for Minecraft's BlockRenderDispatcher: only what this mod calls. Blocks it is asked to draw are recorded.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public final List<List<Object>> calls = new ArrayList<>();

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        calls.add(Arrays.asList("renderSingleBlock", state, new org.joml.Matrix4f(pose.m_85850_().m_252922_()), light, overlay));
    }
}
