// Stand-in for AE2's GridHelper: only what this mod calls.
package appeng.api.networking;

import java.util.function.Consumer;

import net.minecraft.world.level.block.entity.BlockEntity;

import appeng.me.GridNode;

public final class GridHelper {
    private GridHelper() {}

    public static <T> IManagedGridNode createManagedNode(T owner, IGridNodeListener<T> listener) { return new GridNode(owner, listener); }

    // The block entity is already in its level when onLoad runs, so its first tick work runs right away.
    public static <T extends BlockEntity> void onFirstTick(T blockEntity, Consumer<? super T> callback) { callback.accept(blockEntity); }
}
