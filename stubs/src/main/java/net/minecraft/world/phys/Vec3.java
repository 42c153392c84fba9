// Stand-in for Minecraft's Vec3: only what this mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public final class Vec3 {
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) { f_82479_ = x; f_82480_ = y; f_82481_ = z; }
    public static Vec3 m_82528_(BlockPos pos) { return new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(f_82479_ + dx, f_82480_ + dy, f_82481_ + dz); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.f_82479_, o.f_82480_, o.f_82481_); }
    public Vec3 m_82490_(double factor) { return new Vec3(f_82479_ * factor, f_82480_ * factor, f_82481_ * factor); }
    public double m_82557_(Vec3 o) { double dx = f_82479_ - o.f_82479_, dy = f_82480_ - o.f_82480_, dz = f_82481_ - o.f_82481_; return dx * dx + dy * dy + dz * dz; }
    /**
     * The axes are compared with ==, so 0.0 matches -0.0 and NaN matches nothing. Minecraft
     * compares each axis with Double.compare instead.
     */
    @Override public boolean equals(Object o) { return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.f_82480_ == f_82480_ && v.f_82481_ == f_82481_; }
    @Override public int hashCode() { return Double.hashCode(f_82479_) * 961 + Double.hashCode(f_82480_) * 31 + Double.hashCode(f_82481_); }
    @Override public String toString() { return "(" + f_82479_ + ", " + f_82480_ + ", " + f_82481_ + ")"; }
}
