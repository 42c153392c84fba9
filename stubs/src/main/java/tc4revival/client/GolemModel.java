// Stand-in for Thaumcraft's GolemModel: only what this mod calls.
package tc4revival.client;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

import tc4revival.content.GolemEntity;

// The golem's root part with its body, which sits 2 above the root.
public class GolemModel extends EntityModel<GolemEntity> {
    private final ModelPart root = new ModelPart(List.of(), Map.of("body", new ModelPart(List.of(), Map.of(), PartPose.m_171419_(0, 2, 0))), PartPose.f_171404_);

    public ModelPart m_142109_() { return root; }
}
