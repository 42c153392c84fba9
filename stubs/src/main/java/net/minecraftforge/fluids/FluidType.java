// Stand-in for Forge's FluidType: only what this mod calls.
package net.minecraftforge.fluids;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;
}
