// Stand-in for Minecraft's BlockBehaviour: only what this mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { f_60439_ = properties; }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        if (this instanceof EntityBlock && next.m_60734_() != state.m_60734_()) level.m_46747_(pos);
    }
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) { return false; }
    public boolean m_7898_(BlockState state, Level level, BlockPos pos) { return true; }
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }

    public static class Properties {
        float strength;

        public static Properties m_284310_() { return new Properties(); }
        /**
         * Minecraft sets both the destroy time and the explosion resistance from this value; this
         * stub only stores it.
         */
        public Properties m_60978_(float strength) { this.strength = strength; return this; }
    }
}
