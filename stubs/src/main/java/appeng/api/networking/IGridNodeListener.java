// Stand-in for AE2's IGridNodeListener: only what this mod calls.
package appeng.api.networking;

@FunctionalInterface
public interface IGridNodeListener<T> {
    void onSaveChanges(T owner, IGridNode node);
}
