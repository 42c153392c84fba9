// Stand-in for Thaumcraft's GolemHomeDropGoal: only what this mod calls.
package tc4revival.content;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

// Near home, the golem drops what it carries and its home could not take.
public class GolemHomeDropGoal extends Goal {
    private final GolemEntity golem;

    public GolemHomeDropGoal(GolemEntity golem) { this.golem = golem; m_7021_(EnumSet.of(Flag.MOVE)); }
    @Override public boolean m_8036_() { return golem.workEnabled() && !golem.carried().m_41619_() && golem.nearHomeAndIdle(); }
    @Override public boolean m_8045_() { return false; }
    @Override public void m_8056_() {
        golem.m_9236_().m_7967_(new ItemEntity(golem.m_9236_(), golem.m_20185_(), golem.m_20186_(), golem.m_20189_(), golem.carried()));
        golem.carried(ItemStack.f_41583_);
    }
}
