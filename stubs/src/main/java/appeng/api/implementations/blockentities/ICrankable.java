// Stand-in for AE2's ICrankable: only what this mod calls.
package appeng.api.implementations.blockentities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public interface ICrankable {
    boolean canTurn();
    void applyTurn();

    // The crankable at pos, turned from the given side: its block entity, when it is one.
    static ICrankable get(Level level, BlockPos pos, Direction side) { return level.m_7702_(pos) instanceof ICrankable crankable ? crankable : null; }
}
