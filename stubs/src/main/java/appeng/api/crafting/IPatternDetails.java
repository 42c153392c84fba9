// Stand-in for AE2's IPatternDetails: only what this mod calls.
package appeng.api.crafting;

import net.minecraft.world.level.Level;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;

public interface IPatternDetails {
    AEItemKey getDefinition();
    IInput[] getInputs();
    GenericStack[] getOutputs();
    default GenericStack getPrimaryOutput() { return getOutputs()[0]; }

    interface IInput {
        GenericStack[] getPossibleInputs();
        long getMultiplier();
        boolean isValid(AEKey input, Level level);
        AEKey getRemainingKey(AEKey template);
    }
}
