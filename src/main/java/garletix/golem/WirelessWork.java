/*
 * Lets a golem whose backpack data links it to an AE2 wireless access point trade goods with that
 * grid, and sets up the goal list for such golems. install picks goals by core type. The
 * WirelessWork goal tries at most once per 20 counts of f_19797_: it finds an active, in-range
 * access point through access and then runs transfer. transfer branches on the core: it inserts
 * carried items, pulls items the golem is missing, pulls one needed fluid, or moves essentia to or
 * from the grid. emptying decides the essentia direction and is called by the wrapped gather goal,
 * by transfer and by EssentiaDelivery, so all three use the same rule.
 */
package garletix.golem;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.implementations.blockentities.IWirelessAccessPoint;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.storage.StorageHelper;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.AlembicBlockEntity;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.GolemAvoidCreeperGoal;
import tc4revival.content.GolemCoreType;
import tc4revival.content.GolemEntity;
import tc4revival.content.GolemEssentiaGatherGoal;
import tc4revival.content.GolemGatherGoal;
import tc4revival.content.GolemHomeDropGoal;
import tc4revival.content.GolemHomePlaceGoal;
import tc4revival.content.GolemItemMatching;
import tc4revival.content.GolemLiquidSources;
import tc4revival.content.GolemMarker;
import tc4revival.content.GolemOpenDoorGoal;
import tc4revival.content.GolemReturnHomeGoal;

import garletix.essentia.EssentiaKey;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.golems.GolemApi;

/**
 * Work goal for golems linked to an AE2 wireless access point: once a second it
 * moves items, fluid or essentia between the golem and the linked grid,
 * depending on the golem's core.
 */
public final class WirelessWork extends Goal {
    private final GolemEntity golem;
    /**
     * Next f_19797_ value at which an attempt may run; it starts at 0, so the first check goes
     * ahead.
     */
    private int nextAttempt;

    private WirelessWork(GolemEntity golem) {
        this.golem = golem;
    }

    /**
     * Adds the avoid-creeper goal at priority 0, ahead of the wireless goal at 1, then the core
     * goals at 2 and 3, then door, return-home and look goals at 5 to 8. The core branches never
     * overlap because a golem has exactly one core value.
     */
    public static void install(GolemEntity golem, GoalSelector work, GoalSelector targets) {
        work.m_25352_(0, new GolemAvoidCreeperGoal(golem));
        work.m_25352_(1, new WirelessWork(golem));
        GolemCoreType core = golem.configuration().core();
        if (core == GolemCoreType.GATHER) {
            work.m_25352_(2, new GolemGatherGoal(golem));
        }
        if (core == GolemCoreType.FILL) {
            work.m_25352_(2, new GolemHomePlaceGoal(golem));
            work.m_25352_(3, new GolemHomeDropGoal(golem));
        }
        if (core == GolemCoreType.LIQUID) {
            work.m_25352_(2, new LiquidDelivery(golem));
        }
        if (core == GolemCoreType.ESSENTIA) {
            // gathering only runs while the home is being emptied; otherwise
            // the golem delivers essentia taken from the grid
            work.m_25352_(2, new Conditional(new GolemEssentiaGatherGoal(golem), () -> emptying(golem)));
            work.m_25352_(2, new EssentiaDelivery(golem));
        }
        work.m_25352_(5, new GolemOpenDoorGoal(golem));
        work.m_25352_(6, new GolemReturnHomeGoal(golem));
        work.m_25352_(7, new LookAtPlayerGoal(golem, Player.class, 6.0f));
        work.m_25352_(8, new RandomLookAroundGoal(golem));
    }

    /** true when the home is unloaded, is an essentia transport, or has an alembic up to five blocks above it */
    private static boolean emptying(GolemEntity golem) {
        // An unloaded home counts as emptying, so while the home chunk is unloaded the golem
        // pushes essentia into the grid instead of starting deliveries.
        Level level = golem.m_9236_();
        BlockPos home = golem.homeInventory();
        if (!level.m_46805_(home)) {
            return true;
        }
        if (level.m_7702_(home) instanceof EssentiaTransport) {
            return true;
        }
        // Each of the five positions above home is read only if it is loaded.
        for (int y = 1; y <= 5; y++) {
            if (level.m_46805_(home.m_6630_(y)) && level.m_7702_(home.m_6630_(y)) instanceof AlembicBlockEntity) {
                return true;
            }
        }
        return false;
    }

    /** active access point of the backpack's linked grid, with the golem inside its range */
    public static IWirelessAccessPoint access(GolemEntity golem) {
        if (!(golem.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        ItemStack backpack = ItemStack.m_41712_(WirelessBackpack.data(golem));
        if (!backpack.m_41782_()) {
            return null;
        }
        CompoundTag tag = backpack.m_41783_();
        // The saved dimension string must match the current level's location string exactly.
        if (!tag.m_128461_("dimension").equals(level.m_46472_().m_135782_().toString())) {
            return null;
        }
        BlockPos pos = BlockPos.m_122022_(tag.m_128454_("accessPoint"));
        if (!level.m_46805_(pos)) {
            return null;
        }
        if (!(level.m_7702_(pos) instanceof IWirelessAccessPoint linked) || linked.getGrid() == null) {
            return null;
        }
        for (IGridNode node : linked.getGrid().getNodes()) {
            // Compares squared distance from the block centre (+0.5 on each axis) with the squared
            // range; for example, range 16 allows a squared distance up to 256.
            if (node.getOwner() instanceof IWirelessAccessPoint ap
                    && ap.isActive() && ap.getLocation().getLevel() == level
                    && golem.m_20275_(ap.getLocation().getPos().m_123341_() + 0.5,
                    ap.getLocation().getPos().m_123342_() + 0.5,
                    ap.getLocation().getPos().m_123343_() + 0.5) <= ap.getRange() * ap.getRange()) {
                return ap;
            }
        }
        return null;
    }

    @Override
    public boolean m_8036_() {
        // Returns false until f_19797_ reaches nextAttempt, then moves nextAttempt 20 ahead, so
        // access runs at most once per 20 counts.
        if (golem.f_19797_ < nextAttempt) {
            return false;
        }
        nextAttempt = golem.f_19797_ + 20;
        // The connected flag is refreshed before workEnabled is checked, so it stays current even
        // while work is off.
        boolean connected = access(golem) != null;
        CompoundTag data = WirelessBackpack.data(golem);
        // The backpack data is written back through GolemApi.data only when the flag changes, not
        // on every attempt.
        if (data.m_128471_("connected") != connected) {
            data.m_128379_("connected", connected);
            GolemApi.data(golem, WirelessBackpack.ID, data);
        }
        return golem.workEnabled() && connected;
    }

    @Override
    public boolean m_8045_() {
        return false;
    }

    @Override
    public void m_8056_() {
        transfer(golem);
    }

    /**
     * Resolves the access point itself, so a caller outside this goal does not need a prior
     * m_8036_. The per-call limits for items, fluid and essentia come from WirelessRates.
     */
    public static void transfer(GolemEntity golem) {
        IWirelessAccessPoint ap = access(golem);
        if (ap == null || ap.getGrid() == null) {
            return;
        }
        IGrid grid = ap.getGrid();
        IActionSource source = IActionSource.ofMachine(ap);
        GolemCoreType core = golem.configuration().core();
        WirelessRates rate = WirelessRates.of(golem.configuration().upgrades(4),
                golem.configuration().advanced());

        if (core == GolemCoreType.GATHER) {
            ItemStack held = golem.carried();
            if (held.m_41619_()) {
                return;
            }
            // poweredInsert draws grid energy for what it stores. The held stack shrinks by the
            // amount accepted; for example, 64 held with an item rate of 16 leaves 48 if all 16
            // fit.
            long inserted = StorageHelper.poweredInsert(grid.getEnergyService(), grid.getStorageService().getInventory(),
                    AEItemKey.of(held), Math.min(held.m_41613_(), rate.items()), source);
            if (inserted > 0) {
                held.m_41774_((int) inserted);
                golem.carried(held);
                golem.action();
            }
        } else if (core == GolemCoreType.FILL && golem.carried().m_41619_()) {
            // FILL pulls only when the golem holds nothing. It walks the missing items in order
            // and takes the first grid stack that GolemItemMatching accepts, then returns, so at
            // most one stack is picked up. The amount is capped by the rate, the wanted count and
            // carryLimit; for example, wanted 32, carryLimit 16 and rate 64 take 16.
            for (ItemStack wanted : golem.missingItems()) {
                for (Object2LongMap.Entry<AEKey> entry : grid.getStorageService().getInventory().getAvailableStacks()) {
                    if (entry.getKey() instanceof AEItemKey key && GolemItemMatching.matches(key.toStack(), wanted, golem.configuration())) {
                        long taken = StorageHelper.poweredExtraction(grid.getEnergyService(), grid.getStorageService().getInventory(),
                                key, Math.min(rate.items(), Math.min(wanted.m_41613_(), golem.configuration().carryLimit())), source);
                        if (taken > 0) {
                            golem.carried(key.toStack((int) taken));
                            golem.action();
                            return;
                        }
                    }
                }
            }
        } else if (core == GolemCoreType.LIQUID && golem.fluid().getAmount() < FluidType.BUCKET_VOLUME) {
            List<Fluid> needed = neededFluids(golem);
            // With zero or several candidate fluids the golem takes nothing, so it never has to
            // pick between fluids.
            if (needed.size() != 1) {
                return; // no single fluid the home needs
            }
            Fluid fluid = needed.get(0);
            // Tops the tank up to one bucket; for example, with 400 held and a fluid rate of 1000,
            // the request is min(1000, 600) = 600.
            int request = Math.min(rate.fluid(), FluidType.BUCKET_VOLUME - golem.fluid().getAmount());
            IEnergyService power = grid.getEnergyService();
            // Power costs request / 100.0 AE units. The grid is only tested by simulation here and
            // charged after extraction, for the amount actually taken. The 1.0E-6 margin absorbs
            // floating-point shortfall.
            if (power.extractAEPower(request / 100.0, Actionable.SIMULATE, PowerMultiplier.CONFIG) + 1.0E-6 < request / 100.0) {
                return; // not enough power in the grid
            }
            long taken = grid.getStorageService().getInventory().extract(AEFluidKey.of(fluid), request,
                    Actionable.MODULATE, source);
            if (taken > 0) {
                power.extractAEPower(taken / 100.0, Actionable.MODULATE, PowerMultiplier.CONFIG);
                // neededFluids returns only the held fluid when the tank is not empty, so adding
                // to the existing amount never mixes two fluids.
                golem.fluid(new FluidStack(fluid, golem.fluid().getAmount() + (int) taken));
                golem.action();
            }
        } else if (core == GolemCoreType.ESSENTIA) {
            if (emptying(golem)) {
                // carried essentia goes into the grid
                if (golem.essentia() == null || golem.essentiaAmount() == 0) {
                    return;
                }
                long inserted = grid.getStorageService().getInventory().insert(EssentiaKey.of(golem.essentia()),
                        Math.min(rate.essentia(), golem.essentiaAmount()), Actionable.MODULATE, source);
                if (inserted > 0) {
                    int left = golem.essentiaAmount() - (int) inserted;
                    // When left reaches 0 the aspect is cleared, so an empty tank always pairs
                    // with a null aspect, matching the check above.
                    golem.essentia(left == 0 ? null : golem.essentia(), left);
                    golem.action();
                }
                return;
            }
            // Fetches only when the tank is empty, so the golem carries one aspect at a time.
            if (golem.essentiaAmount() != 0) {
                return;
            }
            // take from the grid an aspect that one of the targets can accept
            for (var target : essentiaTargets(golem)) {
                // Tries targets in essentiaTargets order. For each target, the grid's essentia
                // stacks are offered through a trial insert (third argument true, as in
                // EssentiaDelivery's probe), and the extraction is sized by that fit. The golem
                // therefore takes no more than the target would take at that moment, and never
                // more than the essentia rate.
                IEssentiaStorage container = EssentiaStorageApi.at(golem.m_9236_(), target.getKey(), target.getValue());
                for (Object2LongMap.Entry<AEKey> entry : grid.getStorageService().getInventory().getAvailableStacks()) {
                    if (entry.getKey() instanceof EssentiaKey key && key.aspect() != null) {
                        int fit = container.insert(key.aspect(), rate.essentia(), true);
                        if (fit <= 0) {
                            continue;
                        }
                        long taken = grid.getStorageService().getInventory().extract(key, fit, Actionable.MODULATE, source);
                        if (taken > 0) {
                            golem.essentia(key.aspect(), (int) taken);
                            golem.action();
                            return;
                        }
                    }
                }
            }
        }
    }

    /** marked containers in range plus jars connected to marked jars; void jars last, then nearest first */
    private static List<Map.Entry<BlockPos, Direction>> essentiaTargets(GolemEntity golem) {
        LinkedHashMap<BlockPos, Direction> targets = new LinkedHashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (GolemMarker marker : golem.markers().inDimension(golem.m_9236_().m_46472_().m_135782_())) {
            if (golem.m_9236_().m_46805_(marker.pos())
                    && golem.home().m_123331_(marker.pos()) <= golem.configuration().range() * golem.configuration().range()) {
                targets.put(marker.pos(), marker.face());
                if (golem.m_9236_().m_7702_(marker.pos()) instanceof EssentiaJarBlockEntity) {
                    queue.add(marker.pos());
                }
            }
        }
        HashSet<BlockPos> seen = new HashSet<>();
        // seen caps the flood at 4096 distinct positions. Duplicate queue entries are skipped
        // without using up the cap.
        while (!queue.isEmpty() && seen.size() < 4096) {
            BlockPos pos = queue.remove();
            if (!seen.add(pos)) {
                continue;
            }
            if (golem.home().m_123331_(pos) > golem.configuration().range() * golem.configuration().range()
                    || !golem.m_9236_().m_46805_(pos)) {
                continue;
            }
            if (golem.m_9236_().m_7702_(pos) instanceof EssentiaJarBlockEntity) {
                targets.put(pos, Direction.UP);
                for (Direction side : Direction.values()) {
                    queue.add(pos.m_121945_(side));
                }
            }
        }
        ArrayList<Map.Entry<BlockPos, Direction>> ordered = new ArrayList<>(targets.entrySet());
        // List.sort is stable, so ties keep insertion order. Void jars sort after everything else,
        // then entries are ordered by the golem's squared distance to each position.
        ordered.sort(Comparator.<Map.Entry<BlockPos, Direction>>comparingInt(e -> golem.m_9236_().m_7702_(e.getKey()) instanceof EssentiaJarBlockEntity jar && jar.voidJar() ? 1 : 0)
                .thenComparingDouble(e -> golem.m_20238_(e.getKey().m_252807_())));
        return ordered;
    }

    /** fills the golem's carried fluid into the home fluid handler */
    private static final class LiquidDelivery extends Goal {
        private final GolemEntity golem;

        LiquidDelivery(GolemEntity golem) {
            this.golem = golem;
            // Claims MOVE and LOOK so this goal does not run alongside other goals that hold those
            // flags.
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Starts only when the golem holds a fluid that neededFluids says the home accepts
            // right now, and the golem is near home and idle.
            return golem.workEnabled() && !golem.fluid().isEmpty() && golem.nearHomeAndIdle()
                    && neededFluids(golem).contains(golem.fluid().getFluid());
        }

        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8056_() {
            IFluidHandler handler = GolemLiquidSources.at((ServerLevel) golem.m_9236_(),
                    golem.homeInventory(), golem.homeFacing());
            if (handler == null) {
                return;
            }
            // Works on a copy and hands the remainder back through golem.fluid. watchingFluid is
            // reset even when nothing was accepted.
            FluidStack held = golem.fluid().copy();
            int accepted = handler.fill(held, IFluidHandler.FluidAction.EXECUTE);
            held.shrink(accepted);
            golem.fluid(held);
            golem.watchingFluid(false);
            if (accepted > 0) {
                golem.action();
            }
        }
    }

    /** walks to an essentia target that accepts the carried aspect and empties the golem's tank into it */
    private static final class EssentiaDelivery extends Goal {
        private final GolemEntity golem;
        /**
         * Chosen in m_8036_ and cleared in m_8041_; remaining is the tick budget, set to 200 on
         * each start.
         */
        private Map.Entry<BlockPos, Direction> target;
        private int remaining;

        EssentiaDelivery(GolemEntity golem) {
            this.golem = golem;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // This check is the opposite of the gather wrapper's emptying test, so the two goals
            // never both start.
            if (!golem.workEnabled() || emptying(golem) || golem.essentia() == null || golem.essentiaAmount() <= 0) {
                return false;
            }
            for (var candidate : essentiaTargets(golem)) {
                // The first target whose trial insert accepts any of the carried aspect becomes
                // the target.
                if (EssentiaStorageApi.at(golem.m_9236_(), candidate.getKey(), candidate.getValue())
                        .insert(golem.essentia(), golem.essentiaAmount(), true) > 0) {
                    target = candidate;
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean m_8045_() {
            return remaining > 0 && golem.workEnabled() && golem.essentiaAmount() > 0;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8056_() {
            remaining = 200;
            // Aims at the block's x/z centre and its base y.
            golem.m_21573_().m_26519_(target.getKey().m_123341_() + 0.5, target.getKey().m_123342_(),
                    target.getKey().m_123343_() + 0.5, golem.navigationSpeed());
        }

        @Override
        public void m_8037_() {
            // The budget is decremented first, so a budget of 200 allows at most 199 delivery
            // tries before m_8045_ ends the goal.
            if (--remaining <= 0 || golem.essentia() == null) {
                return;
            }
            // Waits until the golem is within squared distance 4 (2 blocks) of the target's point.
            if (golem.m_20238_(target.getKey().m_252807_()) > 4.0) {
                return;
            }
            IEssentiaStorage storage = EssentiaStorageApi.at(golem.m_9236_(), target.getKey(), target.getValue());
            // Inserts once, keeps whatever was not accepted, and zeroes remaining so the goal ends
            // even on a partial fill. When left reaches 0 the aspect is cleared.
            int accepted = storage.insert(golem.essentia(), golem.essentiaAmount(), false);
            int left = golem.essentiaAmount() - accepted;
            golem.essentia(left == 0 ? null : golem.essentia(), left);
            remaining = 0;
            if (accepted > 0) {
                golem.action();
            }
        }

        @Override
        public void m_8041_() {
            // Stops navigation and drops the target; the next start picks a fresh one.
            golem.m_21573_().m_26573_();
            target = null;
        }
    }

    /** registry fluids the home stand can accept right now and that the filters allow */
    private static List<Fluid> neededFluids(GolemEntity golem) {
        // A missing home handler gives an empty list, which makes transfer skip its fluid branch
        // and stops LiquidDelivery from starting.
        IFluidHandler home = GolemLiquidSources.at((ServerLevel) golem.m_9236_(),
                golem.homeInventory(), golem.homeFacing());
        if (home == null) {
            return List.of();
        }
        ArrayList<Fluid> result = new ArrayList<>();
        for (Fluid fluid : ForgeRegistries.FLUIDS.getValues()) {
            // Skips the empty fluid and any FlowingFluid that is not equal to its own m_5613_, so
            // each fluid is considered once.
            if (fluid == Fluids.f_76191_
                    || fluid instanceof FlowingFluid flowing && flowing.m_5613_() != fluid) {
                continue;
            }
            // A non-empty tank narrows the candidates to the fluid already held.
            if (!golem.fluid().isEmpty() && golem.fluid().getFluid() != fluid) {
                continue;
            }
            // A bucket-sized probe must be valid for at least one tank and must also fill a
            // nonzero amount in simulation.
            FluidStack probe = new FluidStack(fluid, FluidType.BUCKET_VOLUME);
            boolean accepted = false;
            for (int tank = 0; tank < home.getTanks(); tank++) {
                if (home.isFluidValid(tank, probe)) {
                    accepted = true;
                    break;
                }
            }
            if (!accepted || home.fill(probe, IFluidHandler.FluidAction.SIMULATE) == 0) {
                continue;
            }
            // An empty filter list allows any fluid. Otherwise some filter sample must contain a
            // fluid that isFluidEqual to the probe.
            if (!golem.filters().isEmpty()) {
                boolean matches = false;
                for (int slot = 0; slot < golem.filters().size(); slot++) {
                    if (FluidUtil.getFluidContained(golem.filters().sample(slot))
                            .filter(s -> s.isFluidEqual(probe)).isPresent()) {
                        matches = true;
                        break;
                    }
                }
                if (!matches) {
                    continue;
                }
            }
            result.add(fluid);
        }
        return result;
    }

    /** wraps a goal with a runtime switch: inactive switches disable it and interrupt a running instance */
    private static final class Conditional extends Goal {
        private final Goal delegate;
        private final BooleanSupplier enabled;

        Conditional(Goal delegate, BooleanSupplier enabled) {
            this.delegate = delegate;
            this.enabled = enabled;
            // Copies the delegate's flags once, at construction.
            m_7021_(delegate.m_7684_());
        }

        @Override
        public boolean m_8036_() {
            return enabled.getAsBoolean() && delegate.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            // Switching the supplier off while the goal runs ends the delegate on the next
            // continue check, which then reaches m_8041_.
            return enabled.getAsBoolean() && delegate.m_8045_();
        }

        @Override
        public boolean m_183429_() {
            return delegate.m_183429_();
        }

        @Override
        public boolean m_6767_() {
            return delegate.m_6767_();
        }

        @Override
        public void m_8056_() {
            delegate.m_8056_();
        }

        @Override
        public void m_8037_() {
            delegate.m_8037_();
        }

        @Override
        public void m_8041_() {
            delegate.m_8041_();
        }
    }
}
