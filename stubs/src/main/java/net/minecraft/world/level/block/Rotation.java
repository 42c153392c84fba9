// Stand-in for Minecraft's Rotation: only what this mod calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;

public enum Rotation {
    /**
     * The game also has CLOCKWISE_180 and COUNTERCLOCKWISE_90.
     */
    NONE, CLOCKWISE_90;

    // The horizontal directions in clockwise order, seen from above; up and down don't turn.
    private static final List<Direction> CLOCKWISE = List.of(Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST);
    public Direction m_55954_(Direction direction) { int i = CLOCKWISE.indexOf(direction); return i < 0 ? direction : CLOCKWISE.get((i + ordinal()) % 4); }
}
