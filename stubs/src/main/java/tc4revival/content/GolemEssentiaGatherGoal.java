// Stand-in for Thaumcraft's GolemEssentiaGatherGoal: only what this mod calls.
package tc4revival.content;

import java.util.EnumSet;
import java.util.Objects;
import java.util.stream.IntStream;

import net.minecraft.world.entity.ai.goal.Goal;

import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.golems.GolemEssentiaProviders;

// With an empty tank, the golem takes up to its carry limit of one aspect from its home or a source up to five blocks above it.
public class GolemEssentiaGatherGoal extends Goal {
    private final GolemEntity golem;

    public GolemEssentiaGatherGoal(GolemEntity golem) { this.golem = golem; m_7021_(EnumSet.of(Flag.MOVE)); }
    private IEssentiaStorage source() {
        return IntStream.rangeClosed(0, 5).mapToObj(y -> GolemEssentiaProviders.find(golem.m_9236_(), golem.homeInventory().m_6630_(y), golem.homeFacing()))
                .filter(s -> s != null && !s.contents().isEmpty()).findFirst().orElse(null);
    }
    @Override public boolean m_8036_() { return golem.workEnabled() && golem.essentiaAmount() == 0 && source() != null; }
    @Override public boolean m_8045_() { return false; }
    @Override public void m_8056_() {
        IEssentiaStorage source = Objects.requireNonNull(source());
        var aspect = source.contents().aspects().get(0);
        golem.essentia(aspect, source.extract(aspect, golem.configuration().carryLimit(), false));
        golem.action();
    }
}
