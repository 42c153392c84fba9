// Stand-in for AE2's ICraftingProvider: only what this mod calls.
package appeng.api.networking.crafting;

import java.util.List;

import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IManagedGridNode;
import appeng.api.stacks.KeyCounter;

public interface ICraftingProvider {
    List<IPatternDetails> getAvailablePatterns();
    boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs);
    boolean isBusy();

    // The grid reads the node's offer again (Grid.patterns).
    static void requestUpdate(IManagedGridNode node) { if (node instanceof appeng.me.GridNode n) n.updatePatterns(); }
}
