// Stand-in for AE2's ICraftingMachine: only what this mod calls.
package appeng.api.implementations.blockentities;

import net.minecraft.core.Direction;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.KeyCounter;

public interface ICraftingMachine {
    PatternContainerGroup getCraftingMachineInfo();
    boolean pushPattern(IPatternDetails details, KeyCounter[] inputs, Direction side);
    boolean acceptsPlans();
}
