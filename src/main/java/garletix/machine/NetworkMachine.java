/*
 * A single block entity class whose behaviour is chosen by the kind string of its MachineBlock. It
 * covers vis interfaces, the arcane terminal and assembler, essentia and infusion providers, the
 * essentia vibration chamber generator and gearboxes. Each instance holds an AE2 managed grid
 * node, which is created on the first server tick and destroyed on removal or chunk unload. It
 * also keeps three essentia buffers: fuel, vis and pending. Providers route essentia inserts and
 * extracts to the grid's storage, using pending as overflow. The generator burns fuel into AE
 * power, and crafting providers turn an unmet essentia demand into a crafting job, all driven from
 * tick().
 */
package garletix.machine;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.config.Settings;
import appeng.api.config.SortDir;
import appeng.api.config.SortOrder;
import appeng.api.config.TypeFilter;
import appeng.api.config.ViewItems;
import appeng.api.implementations.blockentities.ICraftingMachine;
import appeng.api.implementations.blockentities.ICrankable;
import appeng.api.implementations.items.IMemoryCard;
import appeng.api.implementations.items.MemoryCardMessages;
import appeng.api.networking.GridFlags;
import appeng.api.networking.GridHelper;
import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.crafting.CalculationStrategy;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingPlan;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.crafting.ICraftingSimulationRequester;
import appeng.api.networking.crafting.ICraftingSubmitResult;
import appeng.api.networking.energy.IEnergyService;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageHelper;
import appeng.api.upgrades.IUpgradeInventory;
import appeng.api.upgrades.UpgradeInventories;
import appeng.api.util.IConfigManager;
import appeng.capabilities.Capabilities;
import appeng.core.definitions.AEItems;
import appeng.menu.ISubMenu;
import appeng.menu.locator.MenuLocator;
import appeng.menu.locator.MenuLocators;
import appeng.util.ConfigManager;

import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.objects.Object2LongMap;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.EssentiaSource;
import tc4revival.content.EssentiaTransport;

import garletix.TE;
import garletix.crafting.ArcaneTerminalMenu;
import garletix.crafting.WorkHost;
import garletix.crafting.Workstation;
import garletix.essentia.EssentiaAmpoule;
import garletix.essentia.EssentiaKey;

import thaumcraft.api.aspects.EssentiaBuffer;
import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.visnet.TileVisNode;

public final class NetworkMachine extends TileVisNode implements IInWorldGridNodeHost, IActionHost, VisSupply, IEssentiaStorage,
        IAspectSource, EssentiaTransport, ICraftingRequester, ICraftingSimulationRequester, WorkHost {
    /**
     * Every node needs a channel and idles at 1 AE per tick; the constructor clears both for the
     * vibration chamber. The listener calls m_6596_ on the owning machine.
     */
    private final IManagedGridNode node = GridHelper.createManagedNode(this, (owner, gridNode) -> owner.m_6596_()).setInWorldNode(true)
            .setFlags(GridFlags.REQUIRE_CHANNEL).setIdlePowerUsage(1.0d);
    /**
     * The generator's fuel tank holds at most 64 units, of ignis or potentia only; insert further
     * refuses a second aspect while one is held.
     */
    private final EssentiaBuffer fuel = new EssentiaBuffer(64,
            aspect -> aspect.tag().equals("ignis") || aspect.tag().equals("potentia"), this::m_6596_);
    /**
     * Capacity is 90_000 primal vis, but tick only tops each primal up to 10_000.
     */
    private final EssentiaBuffer vis = new EssentiaBuffer(90_000, Aspect::isPrimal, this::m_6596_);
    /**
     * For the arcane assembler, the vis tag found on load is kept here unchanged and written back
     * under its own key, while the vis buffer itself is left empty.
     */
    private CompoundTag legacyAssemblerVis = new CompoundTag();
    /**
     * Unbounded holding area for essentia that was taken or crafted but not yet handed out;
     * extract drains it before touching grid storage.
     */
    private final EssentiaBuffer pending = new EssentiaBuffer(Integer.MAX_VALUE, aspect -> true, this::m_6596_);
    private final ConfigManager terminalConfig = new ConfigManager(this::m_6596_);
    /**
     * Placeholder inventory returned by getInventory while the node has no active grid; it only
     * supplies a description.
     */
    private final MEStorage emptyTerminal = () -> Component.m_237115_("block.thaumicenergistics.arcane_terminal");
    private final ShaftDrive shaftDrive = new ShaftDrive();
    /**
     * Set to game time plus 10 when block event id 1 arrives in m_7531_.
     */
    public long clientCrankUntil;

    private boolean visOutput;
    private UUID visIdentity = UUID.randomUUID();
    @Nullable
    private UUID linkedVis;
    /**
     * Energy left from the fuel unit being burned; it is refilled with 4_000 for ignis or 8_000
     * for potentia.
     */
    private double energy;
    /**
     * 5.0 while burning ignis and 8.0 while burning potentia; on load, any value other than 8.0
     * becomes 5.0.
     */
    private double burnRate = 5.0d;
    /**
     * Percentage multiplier on burnRate, kept within 20..200, which adapts to how much power the
     * grid accepts.
     */
    private int burnSpeed = 100;
    @Nullable
    private ICraftingLink job;
    @Nullable
    private Future<ICraftingPlan> calculation;
    /**
     * Aspect tag a crafting provider should request; an empty string means nothing is wanted.
     */
    private String demand = "";
    /**
     * Game time before which tickRequests starts no new crafting calculation.
     */
    private long nextRequest;
    public final Workstation workstation = new Workstation(this);
    private IUpgradeInventory upgrades;
    /**
     * Exposes the workstation as a crafting machine; getCapability returns it only for the arcane
     * assembler.
     */
    private final LazyOptional<ICraftingMachine> craftingCapability = LazyOptional.of(() -> workstation);

    @Override
    public Level workLevel() {
        return m_58904_();
    }

    @Override
    public BlockPos workPosition() {
        return m_58899_();
    }

    @Override
    public void markWorkChanged() {
        m_6596_();
    }

    @Override
    public IUpgradeInventory getUpgrades() {
        // Machines other than the arcane assembler get an empty inventory, so save, load and
        // dropContents have no upgrade slots to handle for them.
        if (!kind().equals("arcane_assembler")) return UpgradeInventories.empty();
        if (upgrades == null) {
            // Built on first use with five slots tied to the current block.
            upgrades = UpgradeInventories.forMachine(m_58900_().m_60734_(), 5, this::m_6596_);
        }
        return upgrades;
    }

    public NetworkMachine(BlockPos pos, BlockState state) {
        super(Machines.TYPE.get(), pos, state);
        terminalConfig.registerSetting(Settings.SORT_BY, SortOrder.NAME);
        terminalConfig.registerSetting(Settings.VIEW_MODE, ViewItems.ALL);
        terminalConfig.registerSetting(Settings.TYPE_FILTER, TypeFilter.ALL);
        terminalConfig.registerSetting(Settings.SORT_DIRECTION, SortDir.ASCENDING);
        // setFlags() with no arguments drops the channel requirement, and idle draw becomes zero,
        // so the generator runs without a channel.
        if (kind().equals("essentia_vibration_chamber")) {
            node.setFlags().setIdlePowerUsage(0.0d);
        }

        // Services are registered here, before the node is created in onLoad, and depend on the
        // kind read from the block state passed in.
        if (craftingProvider()) node.addService(ICraftingRequester.class, this);
        if (kind().equals("arcane_assembler")) node.addService(ICraftingProvider.class, workstation);
    }

    public MEStorage getInventory() {
        // Falls back to emptyTerminal when the node is inactive or has no grid, so callers never
        // see a null inventory.
        return node.isActive() && node.getGrid() != null ? node.getGrid().getStorageService().getInventory() : emptyTerminal;
    }

    @Override
    public IConfigManager getConfigManager() {
        return terminalConfig;
    }

    @Override
    public ItemStack getMainMenuIcon() {
        // Looks up the registered item whose id path equals kind(); orElseThrow fails if no item
        // shares the name.
        return new ItemStack(TE.ITEMS.getEntries().stream().filter(entry -> entry.getId().m_135815_().equals(kind()))
                .findFirst().orElseThrow().get());
    }

    @Override
    public void returnToMainMenu(Player player, ISubMenu menu) {
        if (player instanceof ServerPlayer server) ArcaneTerminalMenu.open(server, this);
    }

    @Override
    public Workstation workstation() {
        return workstation;
    }

    @Override
    public boolean removed() {
        return m_58901_();
    }

    @Override
    public MenuLocator locator() {
        return MenuLocators.forBlockEntity(this);
    }

    @Override
    public String kind() {
        // Blocks that are not MachineBlock yield an empty string, which matches none of the kind
        // checks below.
        return m_58900_().m_60734_() instanceof MachineBlock block ? block.kind : "";
    }

    private boolean generator() {
        return kind().equals("essentia_vibration_chamber");
    }

    private boolean craftingProvider() {
        return kind().equals("infusion_provider") || kind().equals("essentia_provider");
    }

    /**
     * Matches any kind ending in "provider", while craftingProvider accepts only the two named
     * kinds.
     */
    private boolean provider() {
        return kind().endsWith("provider");
    }

    private boolean visInterface() {
        return kind().endsWith("vis_interface");
    }

    @Override
    public IManagedGridNode node() {
        return node;
    }

    @Override
    public IActionSource action() {
        return IActionSource.ofMachine(this);
    }

    @Override
    public IActionSource getActionSource() {
        return action();
    }

    @Override
    public IGridNode getGridNode(Direction side) {
        return node.getNode();
    }

    @Override
    public IGridNode getActionableNode() {
        return node.getNode();
    }

    @Override
    public int range() {
        return 8;
    }

    @Override
    public boolean source() {
        // && binds tighter than ||, so the creative interface is always a source and a plain
        // vis_interface is one only in output mode.
        return kind().equals("creative_vis_interface") || kind().equals("vis_interface") && visOutput;
    }

    @Override
    public UUID visIdentity() {
        return visIdentity;
    }

    @Override
    public boolean visInput() {
        return visInterface() && !visOutput;
    }

    public boolean visOutput() {
        return visOutput;
    }

    public void toggleVisOutput() {
        if (!kind().equals("vis_interface")) return;
        // refreshNetwork runs once with the old mode and once with the new, bracketing the flip.
        refreshNetwork();
        visOutput = !visOutput;
        refreshNetwork();
        m_6596_();
    }

    @Override
    protected int drainSource(Aspect aspect, int amount) {
        // The creative interface supplies any amount without drawing from anywhere; others pass
        // the request to the linked supply found on the same grid, or return 0 when unlinked or
        // the link is not found.
        if (!source() || !node.isActive() || node.getGrid() == null) return 0;
        if (kind().equals("creative_vis_interface")) return amount;
        if (linkedVis == null) return 0;
        VisSupply supply = VisSupply.find(node.getGrid(), linkedVis, this);
        if (supply != null) return supply.takeVis(aspect, amount);
        return 0;
    }

    public boolean memoryCard(Player player, ItemStack stack) {
        // Only vis interfaces, the arcane assembler and the arcane terminal react to a memory
        // card; on the client the click is claimed without any change.
        if ((!visInterface() && !kind().equals("arcane_assembler") && !kind().equals("arcane_terminal")) ||
                !(stack.m_41720_() instanceof IMemoryCard card)) return false;
        if (f_58857_.f_46443_) return true;
        MemoryCardMessages message = MemoryCardMessages.INVALID_MACHINE;
        // Sneaking on a vis interface resets it to unlinked input mode and writes its own
        // visIdentity to the card, so another machine can link to it.
        if (player.m_6144_() && visInterface()) {
            refreshNetwork();
            visOutput = false;
            linkedVis = null;
            refreshNetwork();
            CompoundTag data = new CompoundTag();
            data.m_128362_("source", visIdentity);
            card.setMemoryCardContents(stack, "gui.thaumicenergistics.vis_link", data);
            message = MemoryCardMessages.SETTINGS_SAVED;
            m_6596_();
        } else if (card.getSettingsName(stack).equals("gui.thaumicenergistics.vis_link") && card.getData(stack).m_128403_("source")) {
            UUID id = card.getData(stack).m_128342_("source");
            // The link is stored only if a supply with that identity exists on this grid;
            // visOutput becomes true for vis interfaces and stays false for terminal and
            // assembler.
            if (VisSupply.find(node.getGrid(), id, this) != null) {
                refreshNetwork();
                linkedVis = id;
                visOutput = visInterface();
                refreshNetwork();
                m_6596_();
                message = MemoryCardMessages.SETTINGS_LOADED;
            }
        }
        // A card with empty data clears any link and returns to input mode, reported as settings
        // loaded.
        if (card.getData(stack).m_128456_()) {
            refreshNetwork();
            linkedVis = null;
            visOutput = false;
            refreshNetwork();
            m_6596_();
            message = MemoryCardMessages.SETTINGS_LOADED;
        }
        card.notifyUser(player, message);
        return true;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // Node creation waits for the first server tick; client copies never create a node.
            GridHelper.onFirstTick(this, machine -> machine.node.create(machine.f_58857_, machine.f_58858_));
        }
    }

    @Override
    public void m_7651_() {
        // Destroying the node before the superclass call takes the machine off the grid when the
        // block is removed.
        node.destroy();
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        node.destroy();
        super.onChunkUnloaded();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        node.saveToNBT(tag);
        tag.m_128365_("fuel", fuel.save());
        tag.m_128365_("vis", vis.save());
        if (kind().equals("arcane_assembler")) {
            // The assembler does not store its vis buffer; the saved legacy tag is written only
            // when non-empty.
            tag.m_128473_("vis");
            if (!legacyAssemblerVis.m_128456_()) tag.m_128365_("legacyAssemblerVis", legacyAssemblerVis.m_6426_());
        }
        tag.m_128379_("visOutput", visOutput);
        tag.m_128365_("pending", pending.save());
        tag.m_128347_("energy", energy);
        tag.m_128347_("burnRate", burnRate);
        tag.m_128405_("burnSpeed", burnSpeed);
        tag.m_128359_("demand", demand);
        tag.m_128362_("visIdentity", visIdentity);
        if (linkedVis != null) tag.m_128362_("linkedVis", linkedVis);
        workstation.save(tag);
        CompoundTag settings = new CompoundTag();
        terminalConfig.writeToNBT(settings);
        tag.m_128365_("terminalSettings", settings);
        getUpgrades().writeToNBT(tag, "upgrades");
        if (job != null) {
            CompoundTag jobTag = new CompoundTag();
            job.writeToNBT(jobTag);
            tag.m_128365_("job", jobTag);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        node.loadFromNBT(tag);
        fuel.load(tag.m_128469_("fuel"));
        vis.load(tag.m_128469_("vis"));
        if (kind().equals("arcane_assembler")) {
            // Prefers the dedicated key and otherwise takes the plain "vis" tag. For example, a
            // save holding only "vis" moves that tag into legacyAssemblerVis, and the vis buffer
            // is then reloaded empty.
            legacyAssemblerVis = tag.m_128469_(tag.m_128441_("legacyAssemblerVis") ? "legacyAssemblerVis" : "vis").m_6426_();
            vis.load(new CompoundTag());
        }
        visOutput = tag.m_128471_("visOutput");
        pending.load(tag.m_128469_("pending"));
        // Negative energy is clamped to 0. A missing burnSpeed defaults to 100, and out-of-range
        // values are clamped, so a stored 250 loads as 200.
        energy = Math.max(0.0d, tag.m_128459_("energy"));
        burnRate = tag.m_128459_("burnRate") == 8.0d ? 8.0d : 5.0d;
        burnSpeed = tag.m_128441_("burnSpeed") ? Math.max(20, Math.min(200, tag.m_128451_("burnSpeed"))) : 100;
        demand = tag.m_128461_("demand");
        // Without a saved identity, the random UUID picked at construction stays.
        if (tag.m_128403_("visIdentity")) visIdentity = tag.m_128342_("visIdentity");
        linkedVis = tag.m_128403_("linkedVis") ? tag.m_128342_("linkedVis") : null;
        workstation.load(tag);
        terminalConfig.readFromNBT(tag.m_128469_("terminalSettings"));
        getUpgrades().readFromNBT(tag, "upgrades");
        if (kind().equals("arcane_assembler")) {
            // Move a speed card left in the old workstation slot into the upgrade inventory
            ItemStack legacy = workstation.inventory.m_8020_(22);
            if (legacy.m_150930_(AEItems.SPEED_CARD.m_5456_())) {
                // Whatever the upgrade inventory cannot take is put back in slot 22.
                ItemStack rest = getUpgrades().addItems(legacy.m_41777_());
                workstation.inventory.m_6836_(22, rest);
            }
        }
        // Without a "job" tag, any link held before is dropped.
        job = tag.m_128441_("job") ? StorageHelper.loadCraftingLink(tag.m_128469_("job"), this) : null;
    }

    public void tick() {
        // All machine logic runs server side and only once the grid node reports ready.
        if (f_58857_ == null || f_58857_.f_46443_ || !node.isReady()) return;
        if (visInterface()) {
            tickNetwork();
            if (node.isActive() && !visOutput) {
                for (Aspect primal : TCAspects.catalog().primals()) {
                    // Each tick moves up to 100 of each primal and stops at 10_000 stored; for
                    // example, 9_950 stored gives wanted = 50.
                    int wanted = Math.min(100, 10_000 - vis.contents().amount(primal));
                    if (wanted <= 0) continue;
                    if (kind().equals("creative_vis_interface")) {
                        vis.insert(primal, wanted, false);
                    } else if (!(networkRoot() instanceof VisSupply supply) || supply.node().getGrid() != node.getGrid()) {
                        IEnergyService power = node.getGrid().getEnergyService();
                        // A 4 AE charge is simulated first and taken only when some vis actually
                        // arrives, so a failed draw costs nothing.
                        if (power.extractAEPower(4.0d, Actionable.SIMULATE, PowerMultiplier.CONFIG) >= 4.0d) {
                            int received = consumeVis(primal, wanted);
                            if (received > 0) {
                                power.extractAEPower(4.0d, Actionable.MODULATE, PowerMultiplier.CONFIG);
                                vis.insert(primal, received, false);
                            }
                        }
                    }
                }
            }
        }
        if ((kind().equals("arcane_terminal") || kind().equals("arcane_assembler")) && node.isActive() &&
                linkedVis != null && f_58857_.m_46467_() % 5L == 0L) {
            workstation.chargeWand(VisSupply.find(node.getGrid(), linkedVis, this));
        }
        if (generator()) tickGenerator();
        if (craftingProvider()) tickRequests();
        if (kind().equals("essentia_provider") && f_58857_.m_46467_() % 5L == 0L) tickTransportInput();
        workstation.tick();
        // The generator shows 2 while burning potentia, 1 while burning ignis and 0 when out of
        // energy; other kinds show 1 while the node is active. The block state is rewritten only
        // when this value changes.
        int activity = generator() ? (energy > 0.0d ? (burnRate == 8.0d ? 2 : 1) : 0) : (node.isActive() ? 1 : 0);
        if (m_58900_().m_61143_(MachineBlock.STATE) != activity) {
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(MachineBlock.STATE, activity), 3);
        }
    }

    private void tickGenerator() {
        IGrid grid = node.getGrid();
        if (grid == null) return;
        // injectPower returns what the grid refused, so a new fuel unit is burned only when energy
        // is used up and the grid would accept at least part of 5 AE.
        if (energy <= 0.0d && grid.getEnergyService().injectPower(5.0d, Actionable.SIMULATE) < 5.0d) {
            for (Aspect aspect : fuel.contents().aspects()) {
                if (fuel.extract(aspect, 1, false) == 1) {
                    // The first aspect that yields one unit sets the burn: ignis gives 4_000
                    // energy at rate 5, anything else in the tank (only potentia) gives 8_000 at
                    // rate 8.
                    burnRate = aspect.tag().equals("ignis") ? 5.0d : 8.0d;
                    energy = aspect.tag().equals("ignis") ? 4_000.0d : 8_000.0d;
                    m_6596_();
                    break;
                }
            }
        }
        if (energy > 0.0d) {
            // Potentia at speed 100 offers 8 AE per tick, and 16 at speed 200; the last tick
            // offers only what energy remains.
            double offer = Math.min(burnRate * burnSpeed / 100.0d, energy);
            double remainder = grid.getEnergyService().injectPower(offer, Actionable.MODULATE);
            if (remainder < offer) {
                // Only the part the grid accepted is taken from energy.
                energy -= offer - remainder;
                m_6596_();
            }
            // Speed drops by 1 while the grid refuses power and rises by 1 while it takes it all,
            // within 20..200.
            burnSpeed = Math.max(20, Math.min(200, burnSpeed + (remainder > 0.0d ? -1 : 1)));
        }
        // Every ten ticks, while the tank holds under 64, one unit per aspect is pulled from each
        // loaded neighbour on an input side. It is simulated first, so the neighbour loses nothing
        // that would not fit.
        if (f_58857_.m_46467_() % 10L == 0L && fuel.contents().total() < 64L) {
            for (Direction side : Direction.values()) {
                if (!canInput(side) || !f_58857_.m_46805_(f_58858_.m_121945_(side))) continue;
                IEssentiaStorage adjacent = EssentiaStorageApi.at((ServerLevel) f_58857_, f_58858_.m_121945_(side), side.m_122424_());
                for (Aspect aspect : adjacent.contents().aspects()) {
                    int fit = insert(aspect, 1, true);
                    if (fit > 0) insert(aspect, adjacent.extract(aspect, fit, false), false);
                }
            }
        }
    }

    @Override
    public int availableVis(Aspect aspect) {
        return node.isActive() && visInterface() && !visOutput ? vis.contents().amount(aspect) : 0;
    }

    public int storedVis(Aspect aspect) {
        // For the assembler, stored vis means the vis in the wand in workstation slot 9, or 0 when
        // that slot holds no casting wand.
        if (!kind().equals("arcane_assembler")) return vis.contents().amount(aspect);
        ItemStack stack = workstation.inventory.m_8020_(9);
        return stack.m_41720_() instanceof CastingWandItem wand ? wand.vis(stack, aspect) : 0;
    }

    @Override
    public int takeVis(Aspect aspect, int amount) {
        return node.isActive() && visInterface() && !visOutput ? vis.extract(aspect, amount, false) : 0;
    }

    @Override
    public boolean consumeNetworkVis(Map<Aspect, Integer> costs, boolean simulate) {
        if (!node.isActive() || node.getGrid() == null || !kind().equals("arcane_assembler")) return false;
        ItemStack stack = workstation.inventory.m_8020_(9);
        if (!(stack.m_41720_() instanceof CastingWandItem wand) || wand.isStaff(stack)) return false;
        // An empty cost map succeeds without touching the wand; otherwise each aspect is charged
        // at a 1.0 multiplier, and only when not simulating.
        boolean result = costs.isEmpty() || wand.consume(stack, costs, aspect -> 1.0d, false, !simulate, f_58857_);
        if (result && !simulate) m_6596_();
        return result;
    }

    @Override
    public boolean contains(Aspect aspect, int amount) {
        // Checked through a simulated extract, so pending and grid storage both count; negative
        // amounts are answered false before extract could throw.
        return provider() && amount >= 0 && extract(aspect, amount, true) == amount;
    }

    @Override
    public Object availabilityIdentity() {
        return node.getGrid() == null ? this : node.getGrid();
    }

    @Override
    public List<? extends EssentiaSource> availabilitySources() {
        // Only active providers offer themselves as a source.
        return provider() && node.isActive() ? List.of(this) : List.of();
    }

    @Override
    public boolean takeFromContainer(Aspect aspect, int amount) {
        if (!contains(aspect, amount)) {
            // A crafting provider that cannot supply the amount records the aspect as its demand,
            // unless a demand is already waiting.
            if (craftingProvider() && demand.isEmpty()) {
                demand = aspect.tag();
                m_6596_();
            }
            return false;
        }
        int taken = extract(aspect, amount, false);
        if (taken == amount) return true;
        // A partial extract is not returned to the grid; it goes to pending and the call still
        // reports failure.
        if (taken > 0) pending.insert(aspect, taken, false);
        return false;
    }

    private void tickRequests() {
        if (job != null) {
            // While a job is running, no new calculation starts; a finished or cancelled job is
            // dropped and requesting resumes on a later tick.
            if (!job.isDone() && !job.isCanceled()) return;
            job = null;
            m_6596_();
        }
        if (!node.isActive() || node.getGrid() == null) return;
        if (calculation != null) {
            if (!calculation.isDone()) return;
            try {
                // A finished calculation is submitted, and success clears demand. Whether it
                // succeeds, fails or throws, the calculation is dropped and the next request waits
                // 100 ticks, so a failed demand is retried.
                ICraftingSubmitResult result = node.getGrid().getCraftingService()
                        .submitJob(calculation.get(), this, null, false, action());
                if (result.successful()) {
                    job = result.link();
                    demand = "";
                    m_6596_();
                }
            } catch (ExecutionException ignored) {
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            } finally {
                calculation = null;
                nextRequest = f_58857_.m_46467_() + 100L;
            }
            return;
        }
        // An empty or unparseable demand parses to null, which starts nothing.
        EssentiaKey key = EssentiaKey.parse(demand);
        if (key != null && f_58857_.m_46467_() >= nextRequest) {
            // Each request asks for 8 of the demanded essentia.
            calculation = node.getGrid().getCraftingService()
                    .beginCraftingCalculation(f_58857_, this, key, 8L, CalculationStrategy.CRAFT_LESS);
            nextRequest = f_58857_.m_46467_() + 100L;
        }
    }

    @Override
    public ImmutableSet<ICraftingLink> getRequestedJobs() {
        return job == null ? ImmutableSet.of() : ImmutableSet.of(job);
    }

    @Override
    public long insertCraftedItems(ICraftingLink link, AEKey what, long amount, Actionable mode) {
        // Only output from the current job, as an essentia key with an aspect and a positive
        // amount, is accepted, into pending; amounts above Integer.MAX_VALUE are capped.
        if (link != job || !(what instanceof EssentiaKey key) || key.aspect() == null || amount <= 0L) return 0L;
        return pending.insert(key.aspect(), (int) Math.min(Integer.MAX_VALUE, amount), mode == Actionable.SIMULATE);
    }

    @Override
    public void jobStateChange(ICraftingLink link) {
        // Clears the job once it is done or cancelled, so tickRequests can start another.
        if (job == link && (link.isDone() || link.isCanceled())) {
            job = null;
            m_6596_();
        }
    }

    @Override
    public AspectAmounts contents() {
        // The generator reports its fuel; other kinds report pending, plus, for active providers,
        // each essentia amount in grid storage capped at Integer.MAX_VALUE.
        if (generator()) return fuel.contents();
        AspectAmounts result = pending.contents();
        if (provider() && node.isActive() && node.getGrid() != null) {
            for (Object2LongMap.Entry<AEKey> entry : node.getGrid().getStorageService().getInventory().getAvailableStacks()) {
                if (entry.getKey() instanceof EssentiaKey key && key.aspect() != null) {
                    result.merge(key.aspect(), (int) Math.min(Integer.MAX_VALUE, entry.getLongValue()));
                }
            }
        }
        return result;
    }

    @Override
    public int capacity(Aspect aspect) {
        // Only an active essentia provider accepts essentia from outside, with no limit; other
        // non-generator kinds report 0 capacity.
        return generator() ? fuel.capacity(aspect) : kind().equals("essentia_provider") && node.isActive() ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int insert(Aspect aspect, int amount, boolean simulate) {
        if (generator()) {
            // While the tank holds something, only that aspect is accepted; for example, with 3
            // ignis stored, inserting potentia returns 0.
            if (fuel.contents().total() > 0L && fuel.contents().amount(aspect) == 0) return 0;
            return fuel.insert(aspect, amount, simulate);
        }
        if (amount < 0) throw new IllegalArgumentException("Negative essentia");
        if (!kind().equals("essentia_provider") || !node.isActive() || node.getGrid() == null) return 0;
        IGrid grid = node.getGrid();
        // Insertion into grid storage is charged against the grid's energy service.
        return (int) StorageHelper.poweredInsert(grid.getEnergyService(), grid.getStorageService().getInventory(),
                EssentiaKey.of(aspect), amount, action(), simulate ? Actionable.SIMULATE : Actionable.MODULATE);
    }

    private void tickTransportInput() {
        if (!node.isActive()) return;
        // For each loaded neighbour that can output towards this side, one unit is pulled, but
        // only if its suction there is below 8 and its minimum suction is at most 8.
        for (Direction side : Direction.values()) {
            if (!f_58857_.m_46805_(f_58858_.m_121945_(side)) ||
                    !(f_58857_.m_7702_(f_58858_.m_121945_(side)) instanceof EssentiaTransport transport)) continue;
            Direction face = side.m_122424_();
            if (!transport.canOutput(face) || transport.suction(face) >= 8 || transport.minimumSuction() > 8) continue;
            Aspect aspect = transport.essentiaType(face);
            if (aspect == null || insert(aspect, 1, true) == 0) continue;
            int taken = transport.takeEssentia(aspect, 1, face);
            if (taken <= 0) continue;
            int accepted = insert(aspect, taken, false);
            // Whatever was taken but not accepted by the grid is kept in pending.
            if (accepted < taken) pending.insert(aspect, taken - accepted, false);
        }
    }

    @Override
    public int extract(Aspect aspect, int amount, boolean simulate) {
        if (amount < 0) throw new IllegalArgumentException("Negative essentia");
        if (generator()) return fuel.extract(aspect, amount, simulate);
        if (!provider() || !node.isActive() || node.getGrid() == null) return 0;
        // Pending is used first and only the rest comes from grid storage; for example, 3 in
        // pending and a request for 5 gives 3 from pending and 2 from the grid.
        int recovered = pending.extract(aspect, amount, simulate);
        if (recovered == amount) return recovered;
        IGrid grid = node.getGrid();
        long taken = StorageHelper.poweredExtraction(grid.getEnergyService(), grid.getStorageService().getInventory(),
                EssentiaKey.of(aspect), amount - recovered, action(), simulate ? Actionable.SIMULATE : Actionable.MODULATE);
        return recovered + (int) taken;
    }

    public int fuelAmount() {
        return (int) fuel.contents().total();
    }

    public int fuelKind() {
        // Returns 2 when any potentia is held, 1 for other fuel and 0 when empty.
        return fuel.contents().amount(TCAspects.catalog().find("potentia").orElseThrow()) > 0 ? 2 : fuelAmount() > 0 ? 1 : 0;
    }

    public int energyRemaining() {
        return (int) Math.ceil(energy);
    }

    public int fuelEnergy() {
        return burnRate == 8.0d ? 8_000 : 4_000;
    }

    public int productionRate() {
        // rate times speed, for example 5 × 100 = 500, which is 100 times the per-tick offer in
        // tickGenerator.
        return (int) Math.round(burnRate * burnSpeed);
    }

    public int operatingSpeed() {
        return burnSpeed;
    }

    public Component status() {
        return Component.m_237110_("gui.thaumicenergistics.machine_status", kind(), node.isActive(),
                fuel.contents().total(), vis.contents().total(), (long) energy);
    }

    public boolean crank() {
        // Only gearbox kinds crank, and only server side.
        if (f_58857_ == null || f_58857_.f_46443_ || !kind().endsWith("gearbox")) return false;
        ICrankable[] targets = new ICrankable[6];
        boolean[] accepting = new boolean[6];
        boolean any = false;
        for (Direction side : Direction.values()) {
            int i = side.ordinal();
            targets[i] = ICrankable.get(f_58857_, f_58858_.m_121945_(side), side.m_122424_());
            accepting[i] = targets[i] != null && targets[i].canTurn();
            any |= accepting[i];
        }
        // shaftDrive.crank runs even when no side accepts a turn; it decides which of the six
        // accepting sides turn.
        boolean[] turns = shaftDrive.crank(accepting);
        if (!any) return false;
        for (int i = 0; i < 6; i++) if (turns[i]) targets[i].applyTurn();
        // Block event id 1 is handled in m_7531_, which sets clientCrankUntil.
        f_58857_.m_7696_(f_58858_, m_58900_().m_60734_(), 1, 0);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12632_, SoundSource.BLOCKS, 0.3f, 0.7f);
        return true;
    }

    @Override
    public boolean m_7531_(int id, int value) {
        if (id == 1) {
            if (f_58857_ != null) clientCrankUntil = f_58857_.m_46467_() + 10L;
            return true;
        }
        return super.m_7531_(id, value);
    }

    public void dropContents() {
        workstation.dropContents();
        // Upgrade cards are dropped as copies at the block centre before the inventory is cleared.
        for (ItemStack stack : getUpgrades()) if (!stack.m_41619_()) Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5d,
                f_58858_.m_123342_() + 0.5d, f_58858_.m_123343_() + 0.5d, stack.m_41777_());
        getUpgrades().clear();
        // The running job and any pending calculation are cancelled, then fuel and pending are
        // dropped as one filled ampoule per aspect.
        if (job != null) job.cancel();
        if (calculation != null) calculation.cancel(true);
        for (EssentiaBuffer buffer : new EssentiaBuffer[] { fuel, pending }) {
            buffer.contents().view().forEach((aspect, amount) -> Containers.m_18992_(f_58857_,
                    f_58858_.m_123341_() + 0.5d, f_58858_.m_123342_() + 0.5d, f_58858_.m_123343_() + 0.5d,
                    EssentiaAmpoule.filled(EssentiaKey.of(aspect), amount)));
        }
    }

    @Override
    public boolean connectable(Direction face) {
        // The generator connects on every face except its FACING side; the essentia provider
        // connects on all faces.
        return generator() && face != m_58900_().m_61143_(MachineBlock.FACING) || kind().equals("essentia_provider");
    }

    @Override
    public boolean canInput(Direction face) {
        return generator() && face != m_58900_().m_61143_(MachineBlock.FACING) || kind().equals("essentia_provider");
    }

    @Override
    public boolean canOutput(Direction face) {
        return kind().equals("essentia_provider");
    }

    @Override
    public Aspect suctionType(Direction face) {
        // The generator asks for the aspect it already holds. When empty, it alternates every 100
        // ticks: potentia while game time mod 200 is above 100, ignis otherwise.
        return generator() ? fuel.contents().aspects().stream().findFirst().orElse(TCAspects.catalog()
                .require(f_58857_ != null && f_58857_.m_46467_() % 200L > 100L ? "potentia" : "ignis")) : null;
    }

    @Override
    public int suction(Direction face) {
        // Suction falls as the tank fills: empty gives 128, 32 units give 128 × (1 − 0.375) = 80,
        // and a full tank gives 0.
        return generator() && fuel.contents().total() < 64L ? (int) (128.0d * (1.0d - fuel.contents().total() * 0.75d / 64.0d)) :
                kind().equals("essentia_provider") && node.isActive() ? 8 : 0;
    }

    @Override
    public int minimumSuction() {
        return 0;
    }

    @Override
    public Aspect essentiaType(Direction face) {
        // A provider reports the aspect its neighbour on that face asks for, even when none is
        // held; a missing one becomes the demand. Otherwise the first aspect in contents is used,
        // or null.
        if (face != null && kind().equals("essentia_provider") && f_58857_ != null &&
                f_58857_.m_46805_(f_58858_.m_121945_(face)) &&
                f_58857_.m_7702_(f_58858_.m_121945_(face)) instanceof EssentiaTransport neighbor) {
            Aspect wanted = neighbor.suctionType(face.m_122424_());
            if (wanted != null) {
                if (!contains(wanted, 1) && demand.isEmpty()) {
                    demand = wanted.tag();
                    m_6596_();
                }
                return wanted;
            }
        }
        return contents().aspects().stream().findFirst().orElse(null);
    }

    @Override
    public int essentiaAmount(Direction face) {
        Aspect type = essentiaType(face);
        return type == null ? 0 : contents().amount(type);
    }

    @Override
    public int takeEssentia(Aspect aspect, int amount, Direction face) {
        // Only an essentia provider hands out essentia; null aspects and non-positive amounts give
        // 0.
        return aspect == null || amount <= 0 || !canOutput(face) ? 0 : extract(aspect, amount, false);
    }

    @Override
    public int addEssentia(Aspect aspect, int amount, Direction face) {
        // Input goes through insert, so the generator's single-aspect rule and the provider's grid
        // storage still apply.
        return aspect == null || amount <= 0 || !canInput(face) ? 0 : insert(aspect, amount, false);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        // The crafting machine capability is exposed only by the arcane assembler; every other
        // request goes to the superclass.
        if (capability == Capabilities.CRAFTING_MACHINE && kind().equals("arcane_assembler")) {
            return craftingCapability.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        craftingCapability.invalidate();
    }
}
