// Stand-in for Thaumcraft's GolemLiquidSources: only what this mod calls.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fluids.capability.IFluidHandler;

public final class GolemLiquidSources {
    public static IFluidHandler at(ServerLevel level, BlockPos pos, Direction side) { return level.m_7702_(pos) instanceof IFluidHandler handler ? handler : null; }
}
