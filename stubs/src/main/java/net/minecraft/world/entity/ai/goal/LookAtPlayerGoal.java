// Stand-in for Minecraft's LookAtPlayerGoal: only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    private final Class<? extends LivingEntity> lookAt;
    private final float distance;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAt, float distance) { f_25512_ = mob; this.lookAt = lookAt; this.distance = distance; m_7021_(java.util.EnumSet.of(Flag.LOOK)); }
    /**
     * Minecraft's goal also rolls a random start chance and picks a target to look at; this one
     * does neither.
     */
    @Override public boolean m_8036_() {
        return f_25512_.m_9236_().entities.stream().anyMatch(e -> e != f_25512_ && lookAt.isInstance(e) && e.m_20238_(f_25512_.m_20182_()) <= distance * distance);
    }
}
