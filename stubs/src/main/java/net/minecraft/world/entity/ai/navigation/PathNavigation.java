// Stand-in for Minecraft's PathNavigation: only what this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    public Vec3 target;
    public double speed;

    public PathNavigation(Mob mob) { f_26494_ = mob; }
    /**
     * Always returns true, with no pathfinding, and the mob then walks in a straight line;
     * Minecraft returns false when it finds no path.
     */
    public boolean m_26519_(double x, double y, double z, double speed) { target = new Vec3(x, y, z); this.speed = speed; return true; }
    public void m_26573_() { target = null; }

    // Each tick the mob walks a quarter block times the speed straight toward the target, and stops on it.
    public void tick() {
        if (target == null) return;
        Vec3 at = f_26494_.m_20182_();
        double distance = Math.sqrt(at.m_82557_(target)), step = 0.25 * speed;
        if (distance <= step) { f_26494_.m_20219_(target); target = null; }
        else f_26494_.m_20219_(at.m_82549_(target.m_82520_(-at.f_82479_, -at.f_82480_, -at.f_82481_).m_82490_(step / distance)));
    }
}
