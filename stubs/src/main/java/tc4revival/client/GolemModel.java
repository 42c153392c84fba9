// Stand-in for Thaumcraft's GolemModel: only what this mod calls.
package tc4revival.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;

import tc4revival.content.GolemEntity;

public abstract class GolemModel extends EntityModel<GolemEntity> {
    public abstract ModelPart m_142109_();
}
