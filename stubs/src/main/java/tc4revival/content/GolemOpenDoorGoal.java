// Stand-in for Thaumcraft's GolemOpenDoorGoal: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.entity.ai.goal.Goal;

public class GolemOpenDoorGoal extends Goal {
    public GolemOpenDoorGoal(GolemEntity golem) {}

    // No door exists in the stand-in world, so there is never one to open.
    @Override
    public boolean m_8036_() { return false; }
}
