// Stand-in for Thaumcraft's AlembicBlockEntity: only what this mod calls.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AlembicBlockEntity extends BlockEntity {
    public static final BlockEntityType<AlembicBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(AlembicBlockEntity::new).m_58966_(null);

    public AlembicBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }
}
