/*
 * Registers the client screens for the mod's menus and supplies drawing for essentia keys in
 * Applied Energistics' key rendering. At client setup each registration is passed to enqueueWork,
 * so it runs as queued main-thread work. The key handler draws an aspect's texture tinted by its
 * packed RGB colour. It draws either a 16x16 GUI icon or a quad on a block face, and skips keys
 * whose aspect is null.
 */
package garletix.client;

import appeng.api.client.AEKeyRenderHandler;
import appeng.api.client.AEKeyRendering;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import tc4revival.aspect.Aspect;
import tc4revival.client.LegacyGui;

import garletix.crafting.WorkMenu;
import garletix.essentia.EssentiaKey;
import garletix.essentia.EssentiaKeyType;

@Mod.EventBusSubscriber(modid = "thaumicenergistics", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EssentiaRendering implements AEKeyRenderHandler<EssentiaKey> {
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(
                () -> MenuScreens.m_96206_(WorkMenu.GENERATOR.get(), (menu, inventory, title) -> new GeneratorScreen(
                        menu, inventory, title)));
        // Binds a new instance as the renderer for EssentiaKey under the essentia key type; the
        // handler keeps no fields, so any instance works.
        event.enqueueWork(() -> AEKeyRendering.register(EssentiaKeyType.INSTANCE, EssentiaKey.class,
                new EssentiaRendering()));
        event.enqueueWork(() -> MenuScreens.m_96206_(WorkMenu.TYPE.get(), (menu, inventory, title) -> new WorkScreen(
                menu, inventory, title)));
        event.enqueueWork(
                () -> MenuScreens.m_96206_(WorkMenu.INSCRIBER.get(), (menu, inventory, title) -> new InscriberScreen(
                        menu, inventory, title)));
        event.enqueueWork(
                () -> MenuScreens.m_96206_(WorkMenu.TERMINAL.get(), (menu, inventory, title) -> new ArcaneTerminalScreen(
                        menu, inventory, title)));
        event.enqueueWork(
                () -> MenuScreens.m_96206_(WorkMenu.ASSEMBLER.get(), (menu, inventory, title) -> new ArcaneAssemblerScreen(
                        menu, inventory, title)));
    }

    @Override
    public void drawInGui(Minecraft minecraft, GuiGraphics graphics, int x, int y, EssentiaKey key) {
        Aspect aspect = key.aspect();
        if (aspect == null) {
            return;
        }
        graphics.m_280262_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Unpacks the aspect colour as 0xRRGGBB. For 0x3366CC: red = 0x33/255 = 0.2, green =
        // 0x66/255 = 0.4, blue = 0xCC/255 = 0.8.
        graphics.m_280246_(((aspect.color() >> 16) & 0xff) / 255.0F, ((aspect.color() >> 8) & 0xff) / 255.0F,
                (aspect.color() & 0xff) / 255.0F, 1.0F);
        LegacyGui.blit(graphics, aspect.texture(), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
        // Resets the tint and turns blending off again, so later GUI draws are not coloured by
        // this aspect.
        graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    @Override
    public void drawOnBlockFace(PoseStack pose, MultiBufferSource buffers, EssentiaKey key, float scale, int light,
            Level level) {
        Aspect aspect = key.aspect();
        if (aspect == null) {
            return;
        }
        VertexConsumer vertex = buffers.m_6299_(RenderType.m_110458_(aspect.texture()));
        // Takes the current pose and normal matrices, so the quad follows whatever transform the
        // caller set up for the block face.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Matrix3f normal = pose.m_85850_().m_252943_();
        float red = ((aspect.color() >> 16) & 0xff) / 255.0F;
        float green = ((aspect.color() >> 8) & 0xff) / 255.0F;
        float blue = (aspect.color() & 0xff) / 255.0F;
        // The quad is centred on the origin with a side length equal to scale, so a scale of 0.5
        // puts the corners at ±0.25.
        float size = scale / 2.0F;

        // Four vertices run counter-clockwise from bottom-left. V is flipped (the bottom edge has
        // v = 1) so the texture shows upright. Every vertex is full opacity, uses the no-overlay
        // value and the given light, and has a +Z normal.
        vertex.m_252986_(matrix, -size, -size, 0.0F).m_85950_(red, green, blue, 1.0F).m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        vertex.m_252986_(matrix, size, -size, 0.0F).m_85950_(red, green, blue, 1.0F).m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        vertex.m_252986_(matrix, size, size, 0.0F).m_85950_(red, green, blue, 1.0F).m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
        vertex.m_252986_(matrix, -size, size, 0.0F).m_85950_(red, green, blue, 1.0F).m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    }

    @Override
    public Component getDisplayName(EssentiaKey key) {
        // Delegates to the key, so the handler shows the key's own display name.
        return key.getDisplayName();
    }
}
