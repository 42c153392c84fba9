// Stand-in for Minecraft's GoalSelector: only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    public record Entry(int priority, Goal goal) {}

    public final List<Entry> goals = new ArrayList<>();
    public final Set<Entry> running = new LinkedHashSet<>();

    public void m_25352_(int priority, Goal goal) { goals.add(new Entry(priority, goal)); }
    public void clear() { List.copyOf(running).forEach(this::stop); goals.clear(); }
    private void stop(Entry entry) { running.remove(entry); entry.goal().m_8041_(); }

    // One tick: running goals that may not go on stop; an idle goal starts when each of its flags is free or held by an
    // interruptible goal of a larger priority number, which then stops; then the running goals tick.
    public void m_25373_() {
        for (Entry entry : List.copyOf(running)) if (!entry.goal().m_8045_()) stop(entry);
        for (Entry entry : goals) {
            if (running.contains(entry)) continue;
            List<Entry> holders = running.stream().filter(r -> !Collections.disjoint(r.goal().m_7684_(), entry.goal().m_7684_())).toList();
            if (holders.stream().anyMatch(r -> r.priority() <= entry.priority() || !r.goal().m_6767_()) || !entry.goal().m_8036_()) continue;
            holders.forEach(this::stop);
            running.add(entry);
            entry.goal().m_8056_();
        }
        running.forEach(entry -> entry.goal().m_8037_());
    }
}
