// Stand-in for Thaumcraft's GolemGatherGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemGatherGoal extends Goal {
    public GolemGatherGoal(GolemEntity golem) {}

    @Override
    public boolean m_8036_() { return false; }
}
