// Stand-in for AE2's WirelessAccessPointBlockEntity: an access point whose grid node joins the grid next to it.
package appeng.blockentity.networking;

import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.util.DimensionalBlockPos;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

public class WirelessAccessPointBlockEntity extends BlockEntity implements IWirelessAccessPoint {
    private final IManagedGridNode node = GridHelper.createManagedNode(this, (owner, n) -> owner.m_6596_());
    /**
     * The range is a plain field starting at 16 in this stub; AE2 derives it from the wireless
     * boosters in the access point.
     */
    public double range = 16;

    public WirelessAccessPointBlockEntity(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }
    @Override public void onLoad() { node.create(m_58904_(), m_58899_()); }
    @Override public void m_7651_() { super.m_7651_(); node.destroy(); }
    @Override public IGrid getGrid() { return node.getGrid(); }
    @Override public boolean isActive() { return node.isActive(); }
    @Override public DimensionalBlockPos getLocation() { return new DimensionalBlockPos(m_58904_(), m_58899_()); }
    @Override public double getRange() { return range; }
    @Override public IGridNode getActionableNode() { return node.getNode(); }
}
