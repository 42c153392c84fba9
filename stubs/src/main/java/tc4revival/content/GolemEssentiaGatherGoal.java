// Stand-in for Thaumcraft's GolemEssentiaGatherGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemEssentiaGatherGoal extends Goal {
    public GolemEssentiaGatherGoal(GolemEntity golem) {}

    @Override
    public boolean m_8036_() { return false; }
}
