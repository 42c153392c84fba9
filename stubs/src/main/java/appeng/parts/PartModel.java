// Stand-in for AE2's PartModel: only what this mod calls.
package appeng.parts;

import appeng.api.parts.IPartModel;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record PartModel(List<ResourceLocation> models) implements IPartModel {
    public PartModel(ResourceLocation... models) { this(List.of(models)); }
}
