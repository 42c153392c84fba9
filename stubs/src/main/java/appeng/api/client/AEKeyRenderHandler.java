// Stand-in for AE2's AEKeyRenderHandler: only what this mod calls.
package appeng.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import appeng.api.stacks.AEKey;

public interface AEKeyRenderHandler<T extends AEKey> {
    void drawInGui(Minecraft minecraft, GuiGraphics graphics, int x, int y, T what);
    void drawOnBlockFace(PoseStack pose, MultiBufferSource buffers, T what, float scale, int light, Level level);
    Component getDisplayName(T what);
}
