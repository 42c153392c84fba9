// Stand-in for AE2's PartHelper: only what this mod calls.
package appeng.api.parts;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class PartHelper {
    private PartHelper() {}

    public static IPartHost getPartHost(Level level, BlockPos pos) { return level.m_7702_(pos) instanceof IPartHost host ? host : null; }
}
