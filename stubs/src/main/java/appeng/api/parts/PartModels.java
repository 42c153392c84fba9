// Stand-in for AE2's PartModels: only what this mod calls.
package appeng.api.parts;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PartModels {
    public static final Set<ResourceLocation> REGISTERED = new LinkedHashSet<>();

    private PartModels() {}

    public static void registerModels(ResourceLocation... models) { registerModels(Arrays.asList(models)); }
    public static void registerModels(Collection<ResourceLocation> models) { REGISTERED.addAll(models); }
}
