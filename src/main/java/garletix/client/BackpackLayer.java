/*
 * Draws a backpack on golems whose stored wireless backpack data is not empty. It is added as an
 * extra layer on the golem renderer when renderer layers are added. The constructor bakes a
 * two-part mesh once: a pack body and a separate pearl, in a 16x16 texture space. Each frame the
 * render method draws either the backpack's stored facade block or the mesh, textured per golem
 * material. The pose is pushed before drawing and popped after, so the scaling and body transform
 * never reach later layers.
 */
package garletix.client;

import appeng.items.parts.FacadeItem;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.client.GolemModel;
import tc4revival.client.GolemRenderer;
import tc4revival.content.GolemEntity;
import tc4revival.content.TCEntities;

import garletix.golem.WirelessBackpack;

@Mod.EventBusSubscriber(modid = "thaumicenergistics", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BackpackLayer extends RenderLayer<GolemEntity, GolemModel> {
    /**
     * Root part baked in the constructor, holding the "pack" and "pearl" children. It is shared by
     * every golem this layer draws, so per-frame changes to the pearl have to be undone before the
     * method returns.
     */
    private final ModelPart backpack;

    /**
     * Builds the texture path from the golem's material name in lower case. A material named
     * THAUMIUM becomes "thaum", giving textures/models/backpack_thaum.png. Any other name is used
     * unchanged.
     */
    private static ResourceLocation texture(GolemEntity golem) {
        String material = golem.configuration().material().name().toLowerCase(Locale.ROOT);
        if (material.equals("thaumium")) {
            material = "thaum";
        }
        return new ResourceLocation("thaumicenergistics",
                "textures/models/backpack_" + material + ".png");
    }

    public BackpackLayer(GolemRenderer renderer) {
        super(renderer);
        MeshDefinition mesh = new MeshDefinition();
        // Places the pack at offset (0, 4, 7), turned a quarter turn (π/2) on the second rotation
        // axis.
        PartPose pose = PartPose.m_171423_(0.0F, 4.0F, 7.0F, 0.0F, (float) (Math.PI / 2.0), 0.0F);

        mesh.m_171576_().m_171599_("pack", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-1.0F, -3.0F, -3.0F, 2.0F, 6.0F, 6.0F)
                .m_171514_(2, 0).m_171481_(-1.5F, -1.0F, -2.0F, 1.0F, 2.0F, 4.0F)
                .m_171514_(10, 0).m_171481_(-0.5F, -6.0F, -0.5F, 1.0F, 3.0F, 1.0F), pose);

        // The pearl is its own root child so it can be hidden while the pack is drawn, then drawn
        // alone with its own tint and spin.
        mesh.m_171576_().m_171599_("pearl", CubeListBuilder.m_171558_()
                .m_171514_(8, 6).m_171481_(-0.65F, -0.65F, -0.65F, 1.3F, 1.3F, 1.3F),
                PartPose.m_171419_(0.0F, -2.5F, 7.0F));

        this.backpack = LayerDefinition.m_171565_(mesh, 16, 16).m_171564_();
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        LivingEntityRenderer<GolemEntity, ? extends EntityModel<GolemEntity>> renderer = event
                .getRenderer(TCEntities.GOLEM.get());
        // Attaches only when the golem's renderer is a GolemRenderer, because the layer's
        // constructor needs one.
        if (renderer instanceof GolemRenderer golem) {
            golem.m_115326_(new BackpackLayer(golem));
        }
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
            GolemEntity golem, float limbSwing, float limbSwingAmount, float partialTick,
            float ageInTicks, float yaw,
            float pitch) {
        // Nothing is drawn when the first golem check holds or the stored backpack tag is empty;
        // an empty tag means no backpack.
        if (golem.m_20145_() || WirelessBackpack.data(golem).m_128456_()) {
            return;
        }

        // The stored data is read back as an item stack. The facade comes from its "facade" subtag
        // only when the stack has a tag; otherwise the empty stack is used and the mesh branch
        // runs.
        ItemStack backpackStack = ItemStack.m_41712_(WirelessBackpack.data(golem));
        ItemStack facade = backpackStack.m_41782_()
                ? ItemStack.m_41712_(backpackStack.m_41783_().m_128469_("facade"))
                : ItemStack.f_41583_;

        pose.m_85836_();
        pose.m_85841_(0.4F, 0.4F, 0.4F);
        // Scales to 0.4, then applies the model's "body" part transform so the backpack follows
        // the body.
        this.m_117386_().m_142109_().m_171324_("body").m_104299_(pose);
        if (facade.m_41720_() instanceof FacadeItem item) {
            // Facade branch: shifts the pose, flattens it to a depth scale of 0.25 and renders the
            // facade's texture block state in place of the mesh.
            pose.m_85837_(-0.3, 0.0, 0.3);
            pose.m_85841_(0.6F, 0.6F, 0.25F);
            Minecraft.m_91087_().m_91289_().m_110912_(item.getTextureBlockState(facade), pose, buffers, light,
                    OverlayTexture.f_118083_);
        } else {
            ModelPart pearl = this.backpack.m_171324_("pearl");
            // Spin grows with age, so at 100 ticks the pearl's rotation field is 8 radians.
            pearl.f_104204_ = ageInTicks * 0.08F;
            // Hiding the pearl keeps the whole-model draw from drawing it untinted. It is shown
            // again straight after, for the tinted draw.
            pearl.f_104207_ = false;
            VertexConsumer vertices = buffers.m_6299_(RenderType.m_110458_(texture(golem)));
            this.backpack.m_104301_(pose, vertices, light, OverlayTexture.f_118083_);
            pearl.f_104207_ = true;
            // The pearl is tinted from the "connected" flag. It gets full colour when the flag is
            // set; otherwise green and blue drop to 0.15 while red stays at 1.
            boolean online = WirelessBackpack.data(golem).m_128471_("connected");
            pearl.m_104306_(pose, vertices, light, OverlayTexture.f_118083_, 1.0F, online ? 1.0F : 0.15F,
                    online ? 1.0F : 0.15F, 1.0F);
        }
        pose.m_85849_();
    }
}
