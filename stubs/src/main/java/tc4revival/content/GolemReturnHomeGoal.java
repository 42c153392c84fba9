// Stand-in for Thaumcraft's GolemReturnHomeGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemReturnHomeGoal extends Goal {
    public GolemReturnHomeGoal(GolemEntity golem) {}

    @Override
    public boolean m_8036_() { return false; }
}
