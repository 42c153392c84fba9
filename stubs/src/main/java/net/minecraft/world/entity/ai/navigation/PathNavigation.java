// Stand-in for Minecraft's PathNavigation: only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    public Vec3 target;
    public double speed;

    public PathNavigation(Mob mob) { f_26494_ = mob; }
    public boolean m_26519_(double x, double y, double z, double speed) { target = new Vec3(x, y, z); this.speed = speed; return true; }
    public void m_26573_() { target = null; }
}
