// Stand-in for Thaumcraft's Aspect: only what this mod calls.
package tc4revival.aspect;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record Aspect(String tag, int color, List<Aspect> components) {
    public boolean isPrimal() { return components.isEmpty(); }
    public ResourceLocation texture() { return new ResourceLocation("thaumcraft", "textures/aspects/" + tag + ".png"); }
}
