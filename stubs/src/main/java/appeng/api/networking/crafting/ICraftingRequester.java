// Stand-in for AE2's ICraftingRequester: only what this mod calls.
package appeng.api.networking.crafting;

import com.google.common.collect.ImmutableSet;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionHost;
import appeng.api.stacks.AEKey;

public interface ICraftingRequester extends IActionHost {
    ImmutableSet<ICraftingLink> getRequestedJobs();
    long insertCraftedItems(ICraftingLink link, AEKey what, long amount, Actionable mode);
    void jobStateChange(ICraftingLink link);
}
