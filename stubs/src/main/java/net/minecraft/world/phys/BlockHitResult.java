// Stand-in for Minecraft's BlockHitResult: only what this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction side;
    private final BlockPos pos;
    private final boolean miss;

    /**
     * The inside flag is dropped in this stub. Minecraft keeps it and reports it through isInside.
     */
    public BlockHitResult(Vec3 location, Direction side, BlockPos pos, boolean inside) { this(false, location, side, pos); }
    private BlockHitResult(boolean miss, Vec3 location, Direction side, BlockPos pos) { super(location); this.miss = miss; this.side = side; this.pos = pos; }
    public static BlockHitResult m_82426_(Vec3 location, Direction side, BlockPos pos) { return new BlockHitResult(true, location, side, pos); }
    public BlockPos m_82425_() { return pos; }
    public Direction m_82434_() { return side; }
    @Override public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
