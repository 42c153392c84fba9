// Stand-in for Thaumcraft's GolemHomePlaceGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemHomePlaceGoal extends Goal {
    public GolemHomePlaceGoal(GolemEntity golem) {}

    @Override
    public boolean m_8036_() { return false; }
}
