// Stand-in for Forge's FluidUtil: only what this mod calls.
package net.minecraftforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

public class FluidUtil {
    // A filled bucket holds one bucket of its fluid; nothing else here carries fluid.
    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        // Forge reads the item's fluid capability, so it covers more than buckets.
        return stack.m_41720_() instanceof BucketItem bucket && bucket.getFluid() != Fluids.f_76191_ ? Optional.of(new FluidStack(bucket.getFluid(), FluidType.BUCKET_VOLUME)) : Optional.empty();
    }
}
