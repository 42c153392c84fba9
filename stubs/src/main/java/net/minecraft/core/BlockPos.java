// Stand-in for Minecraft's BlockPos: only what this mod calls.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * This stub extends no Vec3i, so it equals only another BlockPos, unlike Minecraft, where any
 * Vec3i with the same coordinates is equal.
 */
public final class BlockPos {
    private final int x, y, z;

    public BlockPos(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    public BlockPos m_121945_(Direction side) { return new BlockPos(x + side.dx, y + side.dy, z + side.dz); }
    public BlockPos m_7949_() { return this; }
    public BlockPos m_6630_(int up) { return new BlockPos(x, y + up, z); }
    public long m_121878_() { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }
    public static BlockPos m_122022_(long packed) { return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38)); }
    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public double m_123331_(BlockPos o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }
    public Vec3 m_252807_() { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }
    @Override public boolean equals(Object o) { return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
