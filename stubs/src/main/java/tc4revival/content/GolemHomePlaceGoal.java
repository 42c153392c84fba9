// Stand-in for Thaumcraft's GolemHomePlaceGoal: only what this mod calls.
package tc4revival.content;

import java.util.EnumSet;

import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;

// The golem puts what it carries into the first empty slot of its home inventory.
public class GolemHomePlaceGoal extends Goal {
    private final GolemEntity golem;

    public GolemHomePlaceGoal(GolemEntity golem) { this.golem = golem; m_7021_(EnumSet.of(Flag.MOVE)); }
    private int slot() {
        if (!(golem.m_9236_().m_7702_(golem.homeInventory()) instanceof Container home)) return -1;
        for (int slot = 0; slot < home.m_6643_(); slot++) if (home.m_8020_(slot).m_41619_()) return slot;
        return -1;
    }
    @Override public boolean m_8036_() { return golem.workEnabled() && !golem.carried().m_41619_() && slot() >= 0; }
    @Override public boolean m_8045_() { return false; }
    @Override public void m_8056_() { ((Container) golem.m_9236_().m_7702_(golem.homeInventory())).m_6836_(slot(), golem.carried()); golem.carried(ItemStack.f_41583_); golem.action(); }
}
