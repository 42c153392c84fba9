// Stand-in for AE2's IManagedGridNode: only what this mod calls.
package appeng.api.networking;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public interface IManagedGridNode {
    IManagedGridNode setInWorldNode(boolean inWorld);
    IManagedGridNode setFlags(GridFlags... flags);
    IManagedGridNode setIdlePowerUsage(double usage);
    <T> IManagedGridNode addService(Class<T> type, T service);
    void create(Level level, BlockPos pos);
    void destroy();
    boolean isReady();
    boolean isActive();
    boolean isPowered();
    IGrid getGrid();
    IGridNode getNode();
    void saveToNBT(CompoundTag tag);
    void loadFromNBT(CompoundTag tag);
}
