// Stand-in for Minecraft's Fluids: only what this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid();
    // Water and lava, each a source and its flowing form, so the fluid registry holds what a vanilla one does.
    public static final FlowingFluid f_76193_ = flowing(null), f_76192_ = flowing(f_76193_), f_76195_ = flowing(null), f_76194_ = flowing(f_76195_);

    static {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", "empty"), f_76191_);
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", "water"), f_76193_);
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", "flowing_water"), f_76192_);
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", "lava"), f_76195_);
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", "flowing_lava"), f_76194_);
    }

    private static FlowingFluid flowing(Fluid source) { return new FlowingFluid() { @Override public Fluid m_5613_() { return source == null ? this : source; } }; }
}
