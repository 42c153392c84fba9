// Stand-in for Thaumcraft's EssentiaJarBlockEntity: only what this mod calls.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

import thaumcraft.api.aspects.IEssentiaStorage;

// A jar of one aspect, up to 64; a label fixes the aspect, a void jar takes any amount of it.
public class EssentiaJarBlockEntity extends BlockEntity implements IEssentiaStorage {
    public static final BlockEntityType<EssentiaJarBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(EssentiaJarBlockEntity::new).m_58966_(null);
    private final boolean voidJar;
    public Aspect label;
    private Aspect aspect;
    private int amount;

    public EssentiaJarBlockEntity(BlockPos pos, BlockState state) { this(pos, state, false); }
    public EssentiaJarBlockEntity(BlockPos pos, BlockState state, boolean voidJar) { super(TYPE, pos, state); this.voidJar = voidJar; }

    public boolean voidJar() { return voidJar; }
    public AspectAmounts contents() { return aspect == null ? new AspectAmounts() : new AspectAmounts().add(aspect, amount); }
    public int capacity(Aspect aspect) { return 64; }

    public int insert(Aspect aspect, int amount, boolean simulate) {
        if (amount <= 0 || label != null && label != aspect || this.aspect != null && this.aspect != aspect) return 0;
        int fit = voidJar ? amount : Math.min(amount, 64 - this.amount);
        if (!simulate && fit > 0) { this.aspect = aspect; this.amount = Math.min(64, this.amount + fit); m_6596_(); }
        return fit;
    }

    public int extract(Aspect aspect, int amount, boolean simulate) {
        int taken = aspect == this.aspect ? Math.max(0, Math.min(amount, this.amount)) : 0;
        if (!simulate && taken > 0) { this.amount -= taken; if (this.amount == 0) this.aspect = null; m_6596_(); }
        return taken;
    }
}
