// Stand-in for Thaumcraft's GolemRenderer: only what this mod calls.
package tc4revival.client;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import tc4revival.content.GolemEntity;

public class GolemRenderer extends LivingEntityRenderer<GolemEntity, GolemModel> {
    public GolemRenderer() { super(new GolemModel()); }
}
