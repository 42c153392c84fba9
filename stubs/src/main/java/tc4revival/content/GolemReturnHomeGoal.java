// Stand-in for Thaumcraft's GolemReturnHomeGoal: only what this mod calls.
package tc4revival.content;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

// Away from home, the golem walks back to it.
public class GolemReturnHomeGoal extends Goal {
    private final GolemEntity golem;

    public GolemReturnHomeGoal(GolemEntity golem) { this.golem = golem; m_7021_(EnumSet.of(Flag.MOVE)); }
    @Override public boolean m_8036_() { return !golem.nearHomeAndIdle(); }
    @Override public boolean m_8045_() { return false; }
    @Override public void m_8056_() { golem.m_21573_().m_26519_(golem.home().m_123341_() + 0.5, golem.home().m_123342_(), golem.home().m_123343_() + 0.5, golem.navigationSpeed()); }
}
