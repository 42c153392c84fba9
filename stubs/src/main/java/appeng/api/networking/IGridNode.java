// Stand-in for AE2's IGridNode: only what this mod calls.
package appeng.api.networking;

public interface IGridNode {
    IGrid getGrid();
    boolean isActive();
    boolean isPowered();
    Object getOwner();
}
