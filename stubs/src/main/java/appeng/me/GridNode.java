// Stand-in for AE2's GridNode: only what this mod calls. One class is both the managed node and the node.
package appeng.me;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

import appeng.api.networking.GridFlags;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.ticking.TickingRequest;

public final class GridNode implements IGridNode, IManagedGridNode {
    private final Object owner;
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    double idlePowerUsage;
    Grid grid;
    Level level;
    BlockPos pos;
    TickingRequest tickRequest;
    int tickRate, sinceTick;

    /**
     * The listener is dropped here, so nothing ever calls it back; AE2's managed node notifies its
     * listener when the node's state changes or when it needs saving.
     */
    public <T> GridNode(T owner, IGridNodeListener<T> listener) { this.owner = owner; }

    // Channels and exposed sides are not modelled: every node connects and has a channel.
    @Override public IManagedGridNode setInWorldNode(boolean inWorld) { return this; }
    @Override public IManagedGridNode setFlags(GridFlags... flags) { return this; }
    @Override public IManagedGridNode setIdlePowerUsage(double usage) { idlePowerUsage = usage; return this; }
    @Override public <T> IManagedGridNode addService(Class<T> type, T service) { services.put(type, service); return this; }
    // Joins (and merges) the grids of the nodes at this position and the six next to it in this level; the grid reads its patterns.
    @Override public void create(Level level, BlockPos pos) { if (grid != null) return; this.level = level; this.pos = pos; Grid.join(this); updatePatterns(); }
    @Override public void destroy() { if (grid != null) grid.remove(this); }
    @Override public boolean isReady() { return grid != null; }
    // A node is active while its grid has power.
    @Override public boolean isActive() { return grid != null && grid.isNetworkPowered(); }
    @Override public boolean isPowered() { return isActive(); }
    @Override public Grid getGrid() { return grid; }
    @Override public IGridNode getNode() { return grid == null ? null : this; }
    @Override public Object getOwner() { return owner; }
    // The node keeps no state of its own that outlives a reload: it rejoins by position.
    @Override public void saveToNBT(CompoundTag tag) {}
    @Override public void loadFromNBT(CompoundTag tag) {}

    <T> T getService(Class<T> type) { return type.cast(services.get(type)); }
    public void updatePatterns() { ICraftingProvider provider = getService(ICraftingProvider.class); if (grid != null && provider != null) grid.patterns.put(provider, provider.getAvailablePatterns()); }

    boolean touches(GridNode other) {
        if (other.level != level) return false;
        int d = Math.abs(other.pos.m_123341_() - pos.m_123341_()) + Math.abs(other.pos.m_123342_() - pos.m_123342_()) + Math.abs(other.pos.m_123343_() - pos.m_123343_());
        return d <= 1;
    }
}
