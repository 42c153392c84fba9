// Stand-in for Thaumcraft's GolemEntity: only what this mod calls.
package tc4revival.content;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;

import tc4revival.aspect.Aspect;

import thaumcraft.api.golems.GolemApi;

public class GolemEntity extends Mob {
    public record Markers(List<GolemMarker> all) { public List<GolemMarker> inDimension(ResourceLocation dimension) { return all.stream().filter(m -> m.dimension().equals(dimension)).toList(); } }
    public record Filters(List<ItemStack> stacks) { public boolean isEmpty() { return stacks.isEmpty(); } public int size() { return stacks.size(); } public ItemStack sample(int slot) { return stacks.get(slot); } }

    public final GoalSelector goals = new GoalSelector(), targets = new GoalSelector();
    private GolemConfiguration configuration;
    public String ownerName = "";
    public BlockPos home = new BlockPos(0, 0, 0);
    public Direction homeFacing = Direction.UP;
    public boolean workEnabled = true;
    public final Markers markers = new Markers(new ArrayList<>());
    public final Filters filters = new Filters(new ArrayList<>());
    public final List<ItemStack> missingItems = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private FluidStack fluid = new FluidStack(Fluids.f_76191_, 0);
    private Aspect essentia;
    private int essentiaAmount;
    public int actions;
    public boolean watchingFluid;

    public GolemEntity(Level level, GolemConfiguration configuration) { super(level); this.configuration = configuration; }

    public GolemConfiguration configuration() { return configuration; }
    public void configuration(GolemConfiguration configuration) { this.configuration = configuration; }
    // A new task replaces the golem's goals; with none, the core's own goals (not stood in) would follow.
    public void installGoals(GolemApi.Task task) { goals.clear(); targets.clear(); if (task != null) task.install(this, goals, targets); }
    @Override public void m_8119_() { super.m_8119_(); goals.m_25373_(); targets.m_25373_(); }
    public String ownerName() { return ownerName; }
    public BlockPos home() { return home; }
    public BlockPos homeInventory() { return home.m_121945_(homeFacing); }
    public Direction homeFacing() { return homeFacing; }
    public boolean workEnabled() { return workEnabled; }
    public boolean nearHomeAndIdle() { return m_20238_(home.m_252807_()) <= 4.0; }
    public double navigationSpeed() { return 1.0; }
    public Markers markers() { return markers; }
    public Filters filters() { return filters; }
    public List<ItemStack> missingItems() { return missingItems; }
    public ItemStack carried() { return carried; }
    public void carried(ItemStack stack) { carried = stack; }
    public FluidStack fluid() { return fluid; }
    public void fluid(FluidStack stack) { fluid = stack; }
    public void watchingFluid(boolean watching) { watchingFluid = watching; }
    public Aspect essentia() { return essentia; }
    public int essentiaAmount() { return essentiaAmount; }
    public void essentia(Aspect aspect, int amount) { essentia = aspect; essentiaAmount = amount; }
    public void action() { actions++; }
}
