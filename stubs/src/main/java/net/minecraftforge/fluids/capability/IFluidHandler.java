// Stand-in for Forge's IFluidHandler: only what this mod calls.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

public interface IFluidHandler {
    int getTanks();
    boolean isFluidValid(int tank, FluidStack stack);
    int fill(FluidStack resource, FluidAction action);

    enum FluidAction { EXECUTE, SIMULATE }
}
