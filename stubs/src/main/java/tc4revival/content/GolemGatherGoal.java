// Stand-in for Thaumcraft's GolemGatherGoal: only what this mod calls.
package tc4revival.content;

import java.util.EnumSet;
import java.util.Optional;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;

// With empty hands, the golem picks up an item lying within its range of home.
public class GolemGatherGoal extends Goal {
    private final GolemEntity golem;

    public GolemGatherGoal(GolemEntity golem) { this.golem = golem; m_7021_(EnumSet.of(Flag.MOVE)); }
    private Optional<ItemEntity> item() {
        int range = golem.configuration().range();
        return golem.m_9236_().entities.stream().filter(e -> e instanceof ItemEntity && e.m_20238_(golem.home().m_252807_()) <= range * range).map(e -> (ItemEntity) e).findFirst();
    }
    @Override public boolean m_8036_() { return golem.workEnabled() && golem.carried().m_41619_() && item().isPresent(); }
    @Override public boolean m_8045_() { return false; }
    @Override public void m_8056_() { ItemEntity item = item().get(); golem.carried(item.m_32055_()); item.m_146870_(); golem.action(); }
}
