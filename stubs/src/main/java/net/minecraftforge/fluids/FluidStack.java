// Stand-in for Forge's FluidStack: only what this mod calls.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class FluidStack {
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return fluid; }
    public int getAmount() { return amount; }
    public void shrink(int amount) { this.amount -= amount; }
    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.f_76191_; }
    public FluidStack copy() { return new FluidStack(fluid, amount); }
    /**
     * Only the fluids are compared here. Forge's isFluidEqual also compares the stacks' tags.
     */
    public boolean isFluidEqual(FluidStack other) { return fluid == other.fluid; }
}
