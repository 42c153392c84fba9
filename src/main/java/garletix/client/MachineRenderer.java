/*
 * Draws the spinning gear shaft on each of the six faces of a gearbox-type network machine, with a
 * spoked wheel on faces that have no crankable neighbour. The constructor builds both model parts
 * once. The render method then reuses them for every face inside one outer pose scope that
 * recentres and scales the block. Each face gets its own nested scope, so rotations and offsets
 * applied for one face never leak into the next. The class registers itself as the block entity
 * renderer for Machines.TYPE through a static mod-bus subscriber that runs only on the client.
 */
package garletix.client;

import appeng.api.implementations.blockentities.ICrankable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import garletix.ClientConfig;
import garletix.machine.Machines;
import garletix.machine.NetworkMachine;

/** Gearbox shafts and spokes on each side of a network machine. */
@Mod.EventBusSubscriber(modid = "thaumicenergistics", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MachineRenderer implements BlockEntityRenderer<NetworkMachine> {

    private final ModelPart shaft;
    private final ModelPart spoke;
    private final ItemRenderer items;

    public MachineRenderer(BlockEntityRendererProvider.Context context) {
        MeshDefinition mesh = new MeshDefinition();
        // The shaft is a 3x1x1 cube centred on the origin and lying along X, so later per-face
        // rotations only need to turn X onto the Y or Z axis.
        mesh.m_171576_().m_171599_("shaft", CubeListBuilder.m_171558_()
                .m_171514_(1, 15)
                .m_171481_(-1.5f, -0.5f, -0.5f, 3, 1, 1),
                PartPose.f_171404_);
        // The spoke is a 1x7x1 bar centred on the origin, so each copy reaches 3.5 units on both
        // sides of the shaft.
        mesh.m_171576_().m_171599_("spoke", CubeListBuilder.m_171558_()
                .m_171514_(1, 18)
                .m_171481_(-0.5f, -3.5f, -0.5f, 1, 7, 1),
                PartPose.f_171404_);
        // The 32x32 texture size must match the gear texture files, because the UV offsets above
        // are measured in that grid.
        ModelPart loaded = LayerDefinition.m_171565_(mesh, 32, 32).m_171564_();
        // These lookups must use the same names given to the parts above, or the part will not be
        // found.
        this.shaft = loaded.m_171324_("shaft");
        this.spoke = loaded.m_171324_("spoke");
        this.items = context.m_234447_();
    }

    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Machines.TYPE.get(), MachineRenderer::new);
    }

    @Override
    public void m_6922_(NetworkMachine machine, float partial, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        // Only gearbox kinds draw anything. The config switch returns before any pose change, so
        // no pose scope is left open.
        if (machine.kind().endsWith("gearbox")) {
            if (ClientConfig.DISABLE_GEARBOX_MODEL.get()) return;
            // A kind such as "iron_gearbox" picks iron_gear.png. Any other gearbox kind falls back
            // to thaumium_gear.png.
            ResourceLocation texture = new ResourceLocation("thaumicenergistics",
                    "textures/modern/block/" + (machine.kind().startsWith("iron") ? "iron" : "thaumium")
                            + "_gear.png");
            VertexConsumer vertices = buffers.m_6299_(RenderType.m_110458_(texture));
            // The gear turns only while the crank deadline is ahead of the level time, and stays
            // at 0 otherwise. For example, at time 100 with partial 0.5 the angle is 100.5 * 0.4 =
            // 40.2.
            float angle = machine.m_58904_() != null && machine.clientCrankUntil > machine.m_58904_().m_46467_()
                    ? (machine.m_58904_().m_46467_() + partial) * 0.4f : 0;

            pose.m_85836_();
            pose.m_85837_(0.5, 0.5, 0.5);
            pose.m_85841_(1.92f, 1.92f, 1.92f);
            for (Direction side : Direction.values()) {
                pose.m_85836_();
                if (side.m_122434_() == Direction.Axis.Y) {
                    pose.m_252781_(Axis.f_252403_.m_252977_(90));
                }
                if (side.m_122434_() == Direction.Axis.Z) {
                    pose.m_252781_(Axis.f_252436_.m_252977_(90));
                }
                // These three sides get -1 so the shaft is pushed out toward the negative end of
                // the rotated X axis.
                int flip = side == Direction.WEST || side == Direction.DOWN || side == Direction.SOUTH ? -1 : 1;
                // 3.12/16 units times the 1.92 scale is about 0.374 of a block out from the
                // centre.
                pose.m_85837_(flip * 3.12 / 16.0, 0, 0);
                pose.m_252781_(Axis.f_252529_.m_252961_(angle));
                shaft.m_104301_(pose, vertices, light, overlay);
                // Spokes only render where no crankable neighbour is attached on this side
                Level level = machine.m_58904_();
                boolean connected = level != null && level.m_46805_(machine.m_58899_().m_121945_(side))
                        && ICrankable.get(level, machine.m_58899_().m_121945_(side), side.m_122424_()) != null;
                if (!connected) {
                    // This moves the wheel a further 0.624/16 units outward, about 0.075 block
                    // after scaling.
                    pose.m_85837_(flip * 0.624 / 16.0, 0, 0);
                    // Each step adds another 45 degrees to the same pose, so four bars end up 45
                    // degrees apart. Because every bar spans both sides of the shaft, they form
                    // eight arms.
                    for (int i = 0; i < 4; i++) {
                        pose.m_252781_(Axis.f_252529_.m_252977_(45));
                        spoke.m_104301_(pose, vertices, light, overlay);
                    }
                }
                pose.m_85849_();
            }
            pose.m_85849_();
        }
    }
}
