// Stand-in for Minecraft's BlockPlaceContext: only what this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) { super(player.m_9236_(), player, hand, stack, hit); }
    public BlockPlaceContext(UseOnContext context) { super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.hit); }

    /**
     * This is always the block beside the clicked face; the game uses the clicked block itself
     * when it can be replaced.
     */
    public BlockPos m_8083_() { return super.m_8083_().m_121945_(m_43719_()); }
    public Direction m_8125_() { return m_43723_() == null ? Direction.NORTH : m_43723_().m_6350_(); }

    public Direction m_7820_() {
        if (m_43723_() == null) return Direction.DOWN;
        Vec3 look = m_43723_().m_20154_();
        return Direction.m_122366_(look.f_82479_, look.f_82480_, look.f_82481_);
    }
}
