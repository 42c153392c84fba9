// Stand-in for Thaumcraft's EssentiaReservoirBlockEntity: only what this mod calls.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

// Holds up to 256 essentia of any aspects in one pool.
public class EssentiaReservoirBlockEntity extends BlockEntity {
    public static final BlockEntityType<EssentiaReservoirBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(EssentiaReservoirBlockEntity::new).m_58966_(null);
    private final AspectAmounts pool = new AspectAmounts();

    public EssentiaReservoirBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    public AspectAmounts revealedAspects() { return pool.copy(); }
    public int amount() { return (int) pool.total(); }

    // Returns what did not fit.
    public int addToContainer(Aspect aspect, int amount) {
        int fit = Math.max(0, Math.min(amount, 256 - amount()));
        if (fit > 0) { pool.add(aspect, fit); m_6596_(); }
        return amount - fit;
    }

    public boolean takeFromContainer(Aspect aspect, int amount) {
        if (amount < 0 || pool.amount(aspect) < amount) return false;
        pool.set(aspect, pool.amount(aspect) - amount);
        m_6596_();
        return true;
    }
}
