// Stand-in for Thaumcraft's GolemHomeDropGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemHomeDropGoal extends Goal {
    public GolemHomeDropGoal(GolemEntity golem) {}

    @Override
    public boolean m_8036_() { return false; }
}
