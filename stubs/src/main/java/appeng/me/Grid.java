// Stand-in for AE2's Grid: only what this mod calls. The grid is its own storage, energy and crafting service.
package appeng.me;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.crafting.IPatternDetails;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingService;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

public final class Grid implements IGrid, IStorageService, IEnergyService, ICraftingService, MEStorage {
    // Every grid that has nodes; they tick with their level (Level.TICK_HOOKS).
    public static final Set<Grid> ALL = new LinkedHashSet<>();
    private final Set<GridNode> nodes = new LinkedHashSet<>();
    public final KeyCounter stored = new KeyCounter();
    // Stands in for the grid's storage cells and energy cells: how much it holds in total.
    public long capacity = Long.MAX_VALUE;
    public double maxPower = 10_000, power;
    // What the grid knows each crafting provider offers, as read when the provider last asked for an update.
    public final Map<ICraftingProvider, List<IPatternDetails>> patterns = new LinkedHashMap<>();

    static void join(GridNode node) {
        Grid target = null;
        for (Grid grid : List.copyOf(ALL)) {
            if (grid.nodes.stream().noneMatch(node::touches)) continue;
            if (target == null) target = grid; else target.absorb(grid);
        }
        if (target == null) ALL.add(target = new Grid());
        target.nodes.add(node);
        node.grid = target;
    }

    private void absorb(Grid other) {
        for (GridNode n : other.nodes) { n.grid = this; nodes.add(n); }
        for (Job job : other.jobs) { job.grid = this; jobs.add(job); }
        patterns.putAll(other.patterns);
        stored.addAll(other.stored);
        maxPower = Math.max(maxPower, other.maxPower);
        power = Math.min(maxPower, power + other.power);
        capacity = Math.max(capacity, other.capacity);
        ALL.remove(other);
    }

    // A grid cut in pieces keeps its contents in the largest piece; the others start empty.
    void remove(GridNode node) {
        nodes.remove(node);
        node.grid = null;
        List<Set<GridNode>> parts = new ArrayList<>();
        Set<GridNode> left = new LinkedHashSet<>(nodes);
        while (!left.isEmpty()) {
            Set<GridNode> part = new LinkedHashSet<>();
            ArrayDeque<GridNode> queue = new ArrayDeque<>(List.of(left.iterator().next()));
            while (!queue.isEmpty()) { GridNode n = queue.poll(); if (!part.add(n)) continue; left.remove(n); for (GridNode m : left) if (m.touches(n)) queue.add(m); }
            parts.add(part);
        }
        if (parts.isEmpty()) { ALL.remove(this); return; }
        parts.sort((a, b) -> b.size() - a.size());
        for (Set<GridNode> part : parts.subList(1, parts.size())) {
            Grid split = new Grid();
            split.maxPower = maxPower;
            ALL.add(split);
            for (GridNode n : part) { nodes.remove(n); split.nodes.add(n); n.grid = split; }
        }
    }

    static { Level.TICK_HOOKS.add(Grid::tickAll); }

    // Each level tick ticks the grids whose nodes are in that level.
    public static void tickAll(Level level) { for (Grid grid : List.copyOf(ALL)) if (!grid.nodes.isEmpty() && grid.nodes.iterator().next().level == level) grid.tick(); }

    // One server tick: idle power is drawn, the crafting jobs push, then every IGridTickable service whose rate is due is called.
    public void tick() {
        power = Math.max(0, power - nodes.stream().mapToDouble(n -> n.idlePowerUsage).sum());
        for (Job job : List.copyOf(jobs)) job.push();
        for (GridNode node : List.copyOf(nodes)) {
            IGridTickable tickable = node.getService(IGridTickable.class);
            if (tickable == null || node.grid != this) continue;
            if (node.tickRequest == null) { node.tickRequest = tickable.getTickingRequest(node); node.tickRate = node.tickRequest.minTickRate(); }
            if (node.tickRequest.isSleeping() || ++node.sinceTick < node.tickRate) continue;
            TickRateModulation next = tickable.tickingRequest(node, node.sinceTick);
            node.sinceTick = 0;
            node.tickRate = next == TickRateModulation.URGENT ? node.tickRequest.minTickRate() : next == TickRateModulation.IDLE ? node.tickRequest.maxTickRate() : node.tickRate;
        }
    }

    @Override public Iterable<IGridNode> getNodes() { return Collections.unmodifiableSet(nodes); }
    @Override public <T> T getService(Class<T> type) { return type.isInstance(this) ? type.cast(this) : null; }
    @Override public <T> Set<T> getMachines(Class<T> type) { return machines(type, false); }
    @Override public <T> Set<T> getActiveMachines(Class<T> type) { return machines(type, true); }
    private <T> Set<T> machines(Class<T> type, boolean active) { Set<T> out = new LinkedHashSet<>(); for (GridNode n : nodes) if (type.isInstance(n.getOwner()) && (!active || n.isActive())) out.add(type.cast(n.getOwner())); return out; }

    @Override public MEStorage getInventory() { return this; }
    @Override public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        long total = 0;
        for (var e : stored) total += e.getLongValue();
        long accepted = Math.max(0, Math.min(amount, capacity - total));
        if (mode == Actionable.MODULATE && accepted > 0) { stored.add(what, accepted); long left = accepted; for (Job job : List.copyOf(jobs)) left -= job.receive(what, left); }
        return accepted;
    }
    @Override public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long taken = Math.max(0, Math.min(amount, stored.get(what)));
        if (mode == Actionable.MODULATE && taken > 0) stored.remove(what, taken);
        return taken;
    }
    @Override public void getAvailableStacks(KeyCounter out) { out.addAll(stored); }
    @Override public Component getDescription() { return Component.m_237115_("gui.ae2.Network"); }

    @Override public double extractAEPower(double amount, Actionable mode, PowerMultiplier multiplier) {
        double taken = Math.min(power, multiplier.multiply(amount));
        if (mode == Actionable.MODULATE) power -= taken;
        return multiplier.divide(taken);
    }
    @Override public double injectPower(double amount, Actionable mode) {
        double accepted = Math.max(0, Math.min(amount, maxPower - power));
        if (mode == Actionable.MODULATE) power += accepted;
        return amount - accepted;
    }
    @Override public boolean isNetworkPowered() { return power > 0; }

    // A calculation plans to craft the amount asked by a pattern, offered by an active provider, whose primary output is the key;
    // without one the plan fails. A submitted plan becomes a job in jobs.
    public record Plan(AEKey what, long amount, IPatternDetails pattern) implements ICraftingPlan {}
    public final List<Job> jobs = new ArrayList<>();
    private Map<ICraftingProvider, List<IPatternDetails>> offers() {
        Map<ICraftingProvider, List<IPatternDetails>> out = new LinkedHashMap<>();
        for (GridNode n : nodes) { ICraftingProvider p = n.getService(ICraftingProvider.class); if (p != null && n.isActive()) out.put(p, patterns.getOrDefault(p, List.of())); }
        return out;
    }
    @Override public Future<ICraftingPlan> beginCraftingCalculation(Level level, ICraftingSimulationRequester requester, AEKey what, long amount, CalculationStrategy strategy) {
        // The plan is settled at once from the first matching pattern, with no check of inputs and
        // no sub-crafts. AE2 computes its plan over time, crafts missing inputs from their own
        // patterns and reports what is still missing.
        IPatternDetails pattern = offers().values().stream().flatMap(List::stream).filter(d -> d.getPrimaryOutput().what().equals(what)).findFirst().orElse(null);
        return CompletableFuture.completedFuture(new Plan(what, amount, pattern));
    }
    @Override public ICraftingSubmitResult submitJob(ICraftingPlan plan, ICraftingRequester requester, Object target, boolean prioritizePower, IActionSource source) {
        // Any plan with a pattern and a positive amount is accepted here, even with no inputs in
        // storage. AE2 also needs a free crafting CPU that is large enough, and it refuses plans
        // with missing items.
        Job job = plan instanceof Plan p && p.amount > 0 && p.pattern != null ? new Job(this, p, requester) : null;
        if (job != null) jobs.add(job);
        return new ICraftingSubmitResult() {
            @Override public boolean successful() { return job != null; }
            @Override public ICraftingLink link() { return job; }
        };
    }

    // A crafting job's link. The output that comes into the network for it goes to the requester (what it refuses stays in storage;
    // with no requester all of it stays); the job is done once the amount asked has come.
    public static final class Job implements ICraftingLink {
        private static final Map<UUID, Job> RUNNING = new HashMap<>();
        private final UUID id = UUID.randomUUID();
        private Grid grid;
        private final Plan plan;
        private ICraftingRequester requester;
        private boolean done, canceled;
        private long pushed, received;
        Job(Grid grid, Plan plan, ICraftingRequester requester) { this.grid = grid; this.plan = plan; this.requester = requester; RUNNING.put(id, this); }
        @Override public boolean isDone() { return done; }
        @Override public boolean isCanceled() { return canceled; }
        @Override public void cancel() { if (!done && !canceled) { canceled = true; end(); } }
        // Short of output, a job takes one set of inputs (per slot the first alternative storage holds) and pushes it to a provider
        // of the pattern that is not busy; a refused set goes back into storage.
        void push() {
            // With no crafting CPUs here, a job pushes at most one set per grid tick. In AE2, jobs
            // run on crafting CPUs, whose co-processors allow several pushes per tick.
            if (pushed * plan.pattern.getPrimaryOutput().amount() >= plan.amount) return;
            IPatternDetails.IInput[] in = plan.pattern.getInputs();
            KeyCounter[] inputs = new KeyCounter[in.length];
            for (int i = 0; i < in.length; i++) {
                inputs[i] = new KeyCounter();
                for (var alt : in[i].getPossibleInputs()) { long n = alt.amount() * in[i].getMultiplier(); if (grid.stored.get(alt.what()) >= n) { grid.stored.remove(alt.what(), n); inputs[i].add(alt.what(), n); break; } }
                if (inputs[i].size() == 0) { putBack(inputs); return; }
            }
            for (var offer : grid.offers().entrySet())
                if (offer.getValue().contains(plan.pattern) && !offer.getKey().isBusy() && offer.getKey().pushPattern(plan.pattern, inputs)) { pushed++; return; }
            putBack(inputs);
        }
        private void putBack(KeyCounter[] inputs) { for (KeyCounter input : inputs) if (input != null) grid.stored.addAll(input); }
        long receive(AEKey what, long amount) {
            long n = what.equals(plan.what) ? Math.min(amount, Math.min(plan.amount, pushed * plan.pattern.getPrimaryOutput().amount()) - received) : 0;
            if (n <= 0) return 0;
            received += n;
            if (requester != null) grid.stored.remove(what, requester.insertCraftedItems(this, what, n, Actionable.MODULATE));
            if (received == plan.amount) { done = true; end(); }
            return n;
        }
        private void end() { RUNNING.remove(id); grid.jobs.remove(this); if (requester != null) requester.jobStateChange(this); }
        @Override public void writeToNBT(CompoundTag tag) { tag.m_128362_("id", id); }
        // A saved link is found again among the running jobs, and joined to the requester loading it.
        public static Job load(CompoundTag tag, ICraftingRequester requester) {
            Job job = tag.m_128403_("id") ? RUNNING.get(tag.m_128342_("id")) : null;
            if (job != null) job.requester = requester;
            return job;
        }
    }
}
