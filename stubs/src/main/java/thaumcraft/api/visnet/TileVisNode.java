// Stand-in for Thaumcraft's TileVisNode: only what this mod calls.
package thaumcraft.api.visnet;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;

// A vis node joins, through nodes within range of each other in its level, the nearest source: its network root.
public abstract class TileVisNode extends BlockEntity {
    private TileVisNode root;
    private long checked = Long.MIN_VALUE;

    protected TileVisNode(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public abstract int range();
    public abstract boolean source();
    protected abstract int drainSource(Aspect aspect, int amount);

    // A lost root is looked for again at most once per game tick.
    public TileVisNode networkRoot() {
        if ((!valid(root) || !root.source()) && (f_58857_ == null || f_58857_.m_46467_() != checked)) refreshNetwork();
        return valid(root) && root.source() ? root : null;
    }

    public int consumeVis(Aspect aspect, int amount) {
        TileVisNode from = networkRoot();
        return from == null || amount <= 0 ? 0 : Math.max(0, Math.min(amount, from.drainSource(aspect, amount)));
    }

    // Rejoins every 20 game ticks, or at once when the root is gone.
    public void tickNetwork() {
        long now = f_58857_ == null ? 0 : f_58857_.m_46467_();
        if (!valid(root) || !root.source() || now - checked >= 20) refreshNetwork();
    }

    public void refreshNetwork() {
        root = null;
        checked = f_58857_ == null ? 0 : f_58857_.m_46467_();
        if (!valid(this)) return;
        ArrayDeque<TileVisNode> queue = new ArrayDeque<>(Set.of(this));
        Set<TileVisNode> seen = new HashSet<>(queue);
        while (!queue.isEmpty()) {
            TileVisNode node = queue.remove();
            if (node.source()) { root = node; return; }
            int r = node.range();
            BlockPos at = node.f_58858_;
            for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
                BlockPos pos = new BlockPos(at.m_123341_() + x, at.m_123342_() + y, at.m_123343_() + z);
                if (f_58857_.m_46805_(pos) && f_58857_.m_7702_(pos) instanceof TileVisNode near && valid(near)
                        && at.m_123331_(pos) <= (double) Math.min(r, near.range()) * Math.min(r, near.range()) && seen.add(near)) queue.add(near);
            }
        }
    }

    private boolean valid(TileVisNode node) {
        return node != null && !node.m_58901_() && f_58857_ != null && node.f_58857_ == f_58857_ && f_58857_.m_7702_(node.f_58858_) == node;
    }
}
