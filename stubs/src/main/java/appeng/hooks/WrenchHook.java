// Stand-in for AE2's WrenchHook: only what this mod calls.
package appeng.hooks;

import appeng.api.parts.PartHelper;
import appeng.core.definitions.AEItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public final class WrenchHook {
    // A sneaking player with the wrench in hand takes apart the part host at the hit; anything else passes on.
    public static InteractionResult onPlayerUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        // Only the certus quartz wrench counts here; AE2 also takes its nether quartz wrench.
        boolean wrench = player.m_6144_() && player.m_21120_(hand).m_41720_() == AEItems.CERTUS_QUARTZ_WRENCH.m_5456_();
        return wrench && PartHelper.getPartHost(level, hit.m_82425_()) != null && level.m_46961_(hit.m_82425_(), true)
                ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
