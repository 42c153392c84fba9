// Stand-in for Minecraft's RandomLookAroundGoal: only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) { this.mob = mob; m_7021_(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    @Override public boolean m_8036_() { return mob.m_217043_().m_188503_(50) == 0; }
}
