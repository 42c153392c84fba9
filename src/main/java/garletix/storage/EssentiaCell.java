/*
 * Implements an Applied Energistics storage cell item that keeps essentia amounts as numeric
 * entries in the stack's NBT under "essentia", with unreadable or non-positive entries moved to
 * "essentia_recovery". Each Inventory call rebuilds the valid and invalid sets from both tags, and
 * every change goes through commit, which rewrites both tags and notifies the host. Handler hands
 * AE an Inventory bound to the stack and its save host. The item side builds tooltips from that
 * same Inventory and hides contents when any stored tag is not visible through ClientAspectViews.
 * Using an empty cell splits it into a component and a casing.
 */
package garletix.storage;

import appeng.api.config.Actionable;
import appeng.api.config.FuzzyMode;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ICellWorkbenchItem;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import appeng.core.AEConfig;
import appeng.items.contents.CellConfig;
import appeng.items.storage.StorageCellTooltipComponent;
import appeng.util.ConfigInventory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import tc4revival.aspect.TCAspects;

import garletix.RevivalFeatures;
import garletix.TE;
import garletix.essentia.EssentiaKey;
import garletix.essentia.EssentiaKeyType;

import thaumcraft.api.client.ClientAspectViews;

public final class EssentiaCell extends Item implements ICellWorkbenchItem {
    /**
     * Fixes capacity, type limit, idle drain and creative behaviour for every stack of this item.
     */
    private final CellTier tier;

    public EssentiaCell(CellTier tier) {
        super(new Properties().m_41487_(1));
        this.tier = tier;
    }

    public CellTier tier() {
        return tier;
    }

    /** Primary and recovery storage tags that expose aspect identities. */
    private static Set<String> displayTags(ItemStack stack) {
        var tags = new HashSet<String>();
        if (!stack.m_41782_()) {
            return tags;
        }
        for (String key : List.of("essentia", "essentia_recovery")) {
            tags.addAll(stack.m_41783_().m_128469_(key).m_128431_());
        }
        return tags;
    }

    private static boolean concealed(ItemStack stack) {
        return displayTags(stack).stream().anyMatch(tag -> !ClientAspectViews.visible(tag));
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        if (concealed(stack)) return Optional.empty();
        var config = AEConfig.instance();
        if (!config.isTooltipShowCellContent()) return Optional.empty();
        var entries = new ArrayList<GenericStack>();
        // A null host is enough here because reading never calls saveChanges.
        for (var entry : new Inventory(stack, this, null).getAvailableStacks()) {
            entries.add(new GenericStack(entry.getKey(), entry.getLongValue()));
        }
        // Largest amounts come first, and ties are ordered by key id so the order is stable.
        entries.sort(Comparator.comparingLong(GenericStack::amount).reversed()
                .thenComparing(entry -> entry.what().getId().toString()));
        // A negative configured limit acts as zero. With a limit of 5 and 8 entries, truncated is
        // true and only the 5 largest are kept.
        int limit = Math.max(0, config.getTooltipMaxCellContentShown());
        boolean truncated = entries.size() > limit;
        if (truncated) entries.subList(limit, entries.size()).clear();
        return Optional.of(new StorageCellTooltipComponent(List.of(), List.copyOf(entries), truncated, true));
    }
    /**
     * Each tier.types() filter slot accepts only essentia keys.
     */
    public ConfigInventory getConfigInventory(ItemStack stack) { return CellConfig.create(EssentiaKeyType.INSTANCE.filter(), stack, tier.types()); }
    /**
     * Fuzzy mode is fixed, and the setter deliberately ignores changes.
     */
    @Override public FuzzyMode getFuzzyMode(ItemStack stack) { return FuzzyMode.IGNORE_ALL; }
    @Override public void setFuzzyMode(ItemStack stack, FuzzyMode mode) {}

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        var stack = player.m_21120_(hand);
        // Disassembly is refused for creative, quantum and singularity cells and for any cell
        // canFitInsideCell rejects, meaning one that still holds essentia or positive unresolved
        // entries.
        if (!player.m_6144_() || tier.creative() || tier.id().equals("quantum") || tier.id().equals("singularity")
                || !new Inventory(stack, this, null).canFitInsideCell()) return InteractionResultHolder.m_19098_(stack);
        // Stack changes happen only when this level flag is false, and the same flag is passed to
        // the result holder.
        if (!level.f_46443_) {
            // The component is looked up by tier id, so each disassemblable tier needs a matching
            // "storage_component_" material.
            player.m_21008_(hand, new ItemStack(TE.MATERIALS.get("storage_component_" + tier.id()).get()));
            player.m_150109_().m_150079_(new ItemStack(TE.MATERIALS.get("storage_casing").get()));
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
        if (concealed(stack)) {
            lines.add(ClientAspectViews.unknownContents(displayTags(stack)));
            return;
        }
        var inventory = new Inventory(stack, this, null);
        lines.add(Component.m_237110_("gui.thaumicenergistics.cell_capacity", inventory.total(), tier.capacity()));
        // The type count comes from values(), so unresolved entries are not counted.
        lines.add(Component.m_237110_("gui.thaumicenergistics.cell_types", inventory.values().m_128440_(), tier.types()));
        if (tier.creative()) lines.add(Component.m_237115_("gui.thaumicenergistics.creative_cell"));
    }

    /**
     * Returns null for stacks of any other item, which tells AE it is not this cell.
     */
    public static final class Handler implements ICellHandler {
        @Override public boolean isCell(ItemStack stack) { return stack.m_41720_() instanceof EssentiaCell; }
        @Override public StorageCell getCellInventory(ItemStack stack, ISaveProvider host) { return stack.m_41720_() instanceof EssentiaCell cell ? new Inventory(stack, cell, host) : null; }
    }

    /**
     * Holds no state of its own and re-reads the stack NBT on every call, so several instances
     * over one stack stay consistent.
     */
    public static final class Inventory implements StorageCell {
        private final ItemStack stack;
        private final EssentiaCell item;
        private final ISaveProvider host;

        public Inventory(ItemStack stack, EssentiaCell item, ISaveProvider host) { this.stack = stack; this.item = item; this.host = host; }

        /**
         * Returns a detached empty compound when there is no data. Reads never alter the stack,
         * and only commit touches the root tag.
         */
        private CompoundTag raw(String name) { return stack.m_41782_() ? stack.m_41783_().m_128469_(name) : new CompoundTag(); }

        private CompoundTag values() {
            var result = new CompoundTag();
            // Recovery is read first and the primary tag second, so for a key present in both the
            // primary amount is written last.
            for (var source : List.of(raw("essentia_recovery"), raw("essentia"))) {
                for (String key : source.m_128431_()) {
                    // 99 matches any numeric tag type
                    if (source.m_128425_(key, 99) && source.m_128454_(key) > 0L && EssentiaKey.parse(key) != null) {
                        result.m_128356_(key, source.m_128454_(key));
                    }
                }
            }
            return result;
        }

        /**
         * Gathers exactly the entries values() rejects: non-numeric, non-positive or unparseable
         * keys. They are kept so commit can preserve them rather than drop them.
         */
        private CompoundTag unresolved() {
            var result = new CompoundTag();
            for (var source : List.of(raw("essentia_recovery"), raw("essentia"))) {
                for (String key : source.m_128431_()) {
                    if (!source.m_128425_(key, 99) || source.m_128454_(key) <= 0L || EssentiaKey.parse(key) == null) {
                        result.m_128365_(key, source.m_128423_(key).m_6426_());
                    }
                }
            }
            return result;
        }

        /** True when unreadable entries still hold a positive amount. */
        private boolean hasUnresolvedContents() {
            // Only positive numeric leftovers count. An unparseable key holding 5 returns true,
            // while a zero-valued one returns false.
            var corrupt = unresolved();
            return corrupt.m_128431_().stream().anyMatch(k -> corrupt.m_128454_(k) > 0L);
        }

        @Override public long total() {
            long result = 0;
            var values = values();
            for (String key : values.m_128431_()) {
                long value = Math.max(0L, values.m_128454_(key));
                // Saturates instead of wrapping. With result = MAX − 5 and value 10, 10 > 5, so
                // MAX is returned.
                if (value > Long.MAX_VALUE - result) return Long.MAX_VALUE;
                result += value;
            }
            return result;
        }

        private boolean allows(EssentiaKey key) {
            // An empty filter accepts every essentia key.
            var filter = item.getConfigInventory(stack).keySet();
            return filter.isEmpty() || filter.contains(key);
        }

        private void put(String tag, long amount) {
            var values = values();
            // An emptied key is handled apart from positive amounts. Since values() ignores
            // non-positive entries, it stops counting toward the type limit either way.
            if (amount == 0L) values.m_128473_(tag);
            else values.m_128356_(tag, amount);
            commit(values);
        }

        private void commit(CompoundTag values) {
            var recovery = unresolved();
            // Skips the write and the host notification when neither tag would change.
            if (values.equals(raw("essentia")) && recovery.equals(raw("essentia_recovery"))) return;
            var root = stack.m_41784_();
            root.m_128365_("essentia", values);
            // The recovery tag exists only while there is something to preserve.
            if (recovery.m_128456_()) root.m_128473_("essentia_recovery");
            else root.m_128365_("essentia_recovery", recovery);
            // Without a host, such as in tooltip reads, the change stays on the stack alone.
            if (host != null) host.saveChanges();
        }

        @Override public long insert(AEKey input, long amount, Actionable mode, IActionSource source) {
            MEStorage.checkPreconditions(input, amount, mode, source);
            // A disabled tier stops insertion only, so stored essentia can still be extracted.
            if (!RevivalFeatures.tierEnabled(item.tier.id())) return 0;
            if (!(input instanceof EssentiaKey key) || key.aspect() == null || !allows(key)) return 0;
            // Creative cells accept everything without recording it.
            if (item.tier.creative()) return amount;
            var values = values();
            // A new aspect is refused once the count of stored keys reaches the type limit, while
            // existing aspects can still grow.
            if (!values.m_128441_(key.tag()) && values.m_128440_() >= item.tier.types()) return 0;
            // Clamped to the free space. For a 1k cell holding 8000 with 500 offered, min(500,
            // 192) = 192.
            long inserted = Math.min(amount, Math.max(0, item.tier.capacity() - total()));
            // Math.addExact throws ArithmeticException on overflow instead of wrapping.
            if (inserted > 0 && mode == Actionable.MODULATE) put(key.tag(), Math.addExact(values.m_128454_(key.tag()), inserted));
            return inserted;
        }

        @Override public long extract(AEKey input, long amount, Actionable mode, IActionSource source) {
            MEStorage.checkPreconditions(input, amount, mode, source);
            if (!(input instanceof EssentiaKey key) || key.aspect() == null) return 0;
            // Creative cells supply any allowed amount without depleting.
            if (item.tier.creative()) return allows(key) ? amount : 0;
            // A missing key reads as 0 here, so nothing is extracted.
            long present = Math.max(0L, values().m_128454_(key.tag()));
            long extracted = Math.min(amount, present);
            if (extracted > 0 && mode == Actionable.MODULATE) put(key.tag(), present - extracted);
            return extracted;
        }

        @Override public void getAvailableStacks(KeyCounter output) {
            if (item.tier.creative()) {
                // Creative cells report every catalog aspect the filter allows, each at full tier
                // capacity.
                TCAspects.catalog().all().stream().map(EssentiaKey::of).filter(this::allows)
                        .forEach(key -> output.add(key, item.tier.capacity()));
                return;
            }
            var values = values();
            for (String key : values.m_128431_()) {
                var parsed = EssentiaKey.parse(key);
                if (parsed != null && values.m_128454_(key) > 0L)
                    output.add(parsed, values.m_128454_(key));
            }
        }

        @Override public Component getDescription() { return stack.m_41786_(); }
        @Override public CellState getStatus() {
            // Creative cells always show FULL, because their reported contents fill capacity.
            if (item.tier.creative() || total() >= item.tier.capacity()) return CellState.FULL;
            var values = values();
            if (values.m_128456_()) return CellState.EMPTY;
            return values.m_128440_() >= item.tier.types() ? CellState.TYPES_FULL : CellState.NOT_EMPTY;
        }
        @Override public double getIdleDrain() { return item.tier.idle(); }
        /**
         * Empty means no valid amounts and no positive unresolved leftovers, so disassembly cannot
         * destroy recoverable data.
         */
        @Override public boolean canFitInsideCell() { return !item.tier.creative() && values().m_128456_() && !hasUnresolvedContents(); }
        /**
         * Rewriting through commit moves invalid entries into recovery and writes nothing if the
         * tags are already normalised.
         */
        @Override public void persist() { commit(values()); }
    }
}
