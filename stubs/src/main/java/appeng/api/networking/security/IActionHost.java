// Stand-in for AE2's IActionHost: only what this mod calls.
package appeng.api.networking.security;

import appeng.api.networking.IGridNode;

public interface IActionHost {
    IGridNode getActionableNode();
}
