// Stand-in for AE2's ICraftingService: only what this mod calls.
package appeng.api.networking.crafting;

import java.util.concurrent.Future;

import net.minecraft.world.level.Level;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

public interface ICraftingService {
    Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester requester, AEKey what, long amount, CalculationStrategy strategy);
    ICraftingSubmitResult submitJob(ICraftingPlan plan, ICraftingRequester requester, Object target, boolean prioritizePower, IActionSource source);
}
