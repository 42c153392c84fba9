// Stand-in for Thaumcraft's GolemRenderer: only what this mod calls.
package tc4revival.client;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import tc4revival.content.GolemEntity;

public abstract class GolemRenderer extends LivingEntityRenderer<GolemEntity, GolemModel> {
    protected GolemRenderer(GolemModel model) { super(model); }
}
