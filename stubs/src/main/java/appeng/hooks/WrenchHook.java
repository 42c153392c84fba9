// Stand-in for AE2's WrenchHook: only what this mod calls.
package appeng.hooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public final class WrenchHook {
    // Least that compiles for now: no wrench behaviour yet, so the use passes on.
    public static InteractionResult onPlayerUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
}
