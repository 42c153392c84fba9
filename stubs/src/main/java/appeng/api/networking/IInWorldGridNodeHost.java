// Stand-in for AE2's IInWorldGridNodeHost: only what this mod calls.
package appeng.api.networking;

import net.minecraft.core.Direction;

public interface IInWorldGridNodeHost {
    IGridNode getGridNode(Direction side);
}
