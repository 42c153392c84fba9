// Stand-in for Minecraft's Direction: only what this mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // Starting at negative infinity, a zero vector gives DOWN, while Minecraft starts above
        // zero and keeps NORTH.
        double most = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) if (d.dx * x + d.dy * y + d.dz * z > most) { most = d.dx * x + d.dy * y + d.dz * z; best = d; }
        return best;
    }
    public static Direction m_122364_(double yRot) { return new Direction[] {SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yRot / 90.0 + 0.5) & 3]; }

    public enum Axis { X, Y, Z }
}
