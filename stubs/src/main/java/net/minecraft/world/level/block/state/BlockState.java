// Stand-in for Minecraft's BlockState: only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) { super(owner, values, definition); }
    public Block m_60734_() { return f_61112_; }
    /**
     * Only the block held in Blocks.f_50016_ counts as air here, while Minecraft reads the block's
     * own air flag.
     */
    public boolean m_60795_() { return f_61112_ == Blocks.f_50016_; }
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) { return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit); }
    public void m_60753_(Level level, BlockPos pos, BlockState next, boolean moved) { f_61112_.m_6810_(this, level, pos, next, moved); }
    public boolean m_60677_(Level level, BlockPos pos, int id, int param) { return f_61112_.m_8133_(this, level, pos, id, param); }
    public boolean m_60710_(Level level, BlockPos pos) { return f_61112_.m_7898_(this, level, pos); }
    public BlockState rotate(Level level, BlockPos pos, Rotation rotation) { return f_61112_.m_6843_(this, rotation); }
}
