// Stand-in for AE2's AEBasePart: only what this mod calls.
package appeng.parts;

import appeng.api.networking.GridHelper;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.parts.IPart;
import appeng.api.parts.IPartCollisionHelper;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class AEBasePart implements IPart, IActionHost {
    private final IPartItem<?> partItem;
    private final IManagedGridNode mainNode;
    private IPartHost host;
    private BlockEntity blockEntity;
    private Direction side;

    public AEBasePart(IPartItem<?> partItem) {
        this.partItem = partItem;
        // Only save requests reach the part here; AE2's listener also passes node state changes on
        // to the part's own hook for them.
        mainNode = GridHelper.createManagedNode(this, (owner, node) -> { if (owner.host != null) owner.host.markForSave(); }).setInWorldNode(true);
    }

    public IManagedGridNode getMainNode() { return mainNode; }
    public IPartHost getHost() { return host; }
    public BlockEntity getBlockEntity() { return blockEntity; }
    public Direction getSide() { return side; }
    public Level getLevel() { return blockEntity == null ? null : blockEntity.m_58904_(); }
    public boolean isActive() { return mainNode.isActive(); }
    public boolean isPowered() { return mainNode.isPowered(); }
    public void m_6211_() {}

    @Override public IPartItem<?> getPartItem() { return partItem; }
    @Override public IGridNode getGridNode() { return mainNode.getNode(); }
    @Override public IGridNode getActionableNode() { return mainNode.getNode(); }
    @Override public void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity) { this.side = side; this.host = host; this.blockEntity = blockEntity; }
    @Override public void addToWorld() { mainNode.create(getLevel(), blockEntity.m_58899_()); }
    @Override public void removeFromWorld() { mainNode.destroy(); }
    @Override public void readFromNBT(CompoundTag tag) { mainNode.loadFromNBT(tag); }
    @Override public void writeToNBT(CompoundTag tag) { mainNode.saveToNBT(tag); }
    @Override public void getBoxes(IPartCollisionHelper boxes) {}
    @Override public boolean onPartActivate(Player player, InteractionHand hand, Vec3 position) { return false; }
    @Override public boolean onPartShiftActivate(Player player, InteractionHand hand, Vec3 position) { return false; }
    @Override public void addAdditionalDrops(List<ItemStack> drops, boolean wrenched) {}
}
