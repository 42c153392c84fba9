// Stand-in for Thaumcraft's GolemAvoidCreeperGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemAvoidCreeperGoal extends Goal {
    public GolemAvoidCreeperGoal(GolemEntity golem) {}

    // No creeper exists in the stand-in world, so there is never one to flee.
    @Override
    public boolean m_8036_() { return false; }
}
