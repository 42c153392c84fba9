// Stand-in for Forge's FluidUtil: only what this mod calls.
package net.minecraftforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class FluidUtil {
    // TODO(J24): no item here carries a fluid handler yet (filled buckets would); least that compiles.
    public static Optional<FluidStack> getFluidContained(ItemStack stack) { return Optional.empty(); }
}
