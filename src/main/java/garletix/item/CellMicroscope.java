/*
 * Scans the item contents of AE storage cells: either a cell lying in the world as a dropped item,
 * or the non-null cell inventories of a chest or drive block the player points at. On the server,
 * starting use records a Session for the player. Each later per-use call resolves the target again
 * and ends the session if the held stack, the target identity or the player's state has changed.
 * Meanwhile it periodically sends a scan effect, and once enough game time has passed it scans
 * each distinct stored item key once through scanStoredItem. The last two overrides only discard
 * the session.
 */
package garletix.item;

import appeng.api.implementations.blockentities.IChestOrDrive;
import appeng.api.stacks.AEItemKey;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageCells;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.network.CluePacket;
import tc4revival.network.ScanEffectPacket;
import tc4revival.network.ScanFeedbackPacket;
import tc4revival.network.TCNetwork;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ScanTarget;
import tc4revival.research.ScanTargetResolver;
import tc4revival.research.ScanTargetSelector;

import thaumcraft.api.research.ScanEvent;

public final class CellMicroscope extends Item {

    public CellMicroscope() {
        super(new Properties().m_41487_(1));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 50;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /**
     * identity is what later calls compare with equals: the value of drop.m_20148_() for a dropped
     * cell, or the block entity object for a drive. origin is where the scan effect packet is
     * aimed.
     */
    private record Target(Object identity, List<MEStorage> inventories, Vec3 origin) {}

    private static Optional<Target> target(ServerPlayer player) {
        Entity pointed = ScanTargetSelector.pointedEntity(player).orElse(null);
        // A pointed dropped item is checked first and wins over any block behind it. A drop that
        // is not a storage cell falls through to the block test.
        if (pointed instanceof ItemEntity drop) {
            var cell = StorageCells.getCellInventory(drop.m_32055_(), null);
            if (cell != null) {
                // The origin is the drop's m_20182_() position shifted by -0.5 on x and z.
                return Optional.of(new Target(drop.m_20148_(), List.of(cell), drop.m_20182_().m_82520_(-0.5, 0, -0.5)));
            }
        }
        var hit = player.m_284548_().m_45547_(new ClipContext(
                player.m_146892_(),
                player.m_146892_().m_82549_(player.m_20154_().m_82490_(10)),
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY, player));
        // The hit must be a block, its position must pass m_46805_, and its block entity must
        // implement IChestOrDrive. Otherwise there is no target.
        if (hit.m_6662_() == HitResult.Type.BLOCK && player.m_284548_().m_46805_(hit.m_82425_())
                && player.m_284548_().m_7702_(hit.m_82425_()) instanceof IChestOrDrive drive) {
            var cells = new ArrayList<MEStorage>();
            // Empty slots give null inventories and are skipped. A drive with no cells still
            // yields a Target with an empty list, and its scan then finds nothing.
            for (int i = 0; i < drive.getCellCount(); i++) {
                var cell = drive.getOriginalCellInventory(i);
                if (cell != null) {
                    cells.add(cell);
                }
            }
            // Because the block entity object is the identity, a replaced block entity at the same
            // position no longer equals the session target and ends the scan.
            return Optional.of(new Target(player.m_284548_().m_7702_(hit.m_82425_()), cells,
                    Vec3.m_82528_(hit.m_82425_())));
        }
        return Optional.empty();
    }

    private record Session(Object target, ItemStack tool, long started) {}

    /**
     * There is at most one session per player, and a new start overwrites the old one. Weak keys
     * let entries for discarded player objects be collected.
     */
    private static final Map<ServerPlayer, Session> sessions = new WeakHashMap<>();

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer server) {
            Optional<Target> selected = target(server);
            // With no target, the method returns before player.m_6672_ is reached, so use never
            // starts. The client side skips this check and always reaches m_6672_.
            if (selected.isEmpty()) {
                return InteractionResultHolder.m_19098_(stack);
            }
            sessions.put(server, new Session(selected.get().identity, stack, level.m_46467_()));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        Session session = sessions.get(player);
        Optional<Target> current = target(player);
        // tool is compared by reference, so a different ItemStack object, even an equal copy, ends
        // the session. Every failing check removes the session and calls m_5810_ on the player.
        if (session == null || session.tool != stack || !player.m_6084_() || player.m_5833_()
                || current.isEmpty() || !session.target.equals(current.get().identity)) {
            sessions.remove(player);
            player.m_5810_();
            return;
        }
        // Effect packets go out only when m_46467_ is a multiple of 5.
        if (level.m_46467_() % 5 == 0) {
            TCNetwork.send(player, new ScanEffectPacket(level.m_46472_().m_135782_(), current.get().origin, 15, true));
        }
        // Example: with started = 100, calls at 100 through 144 return here, and the call at 145
        // scans.
        if (level.m_46467_() - session.started < 45) {
            return;
        }
        // Removing the session before scanning means any further call finds no session and stops
        // instead of scanning twice.
        sessions.remove(player);
        // seen is shared across all inventories of the target, so an item held in two cells of one
        // drive is scanned once. Keys that are not AEItemKey are skipped.
        var seen = new HashSet<AEItemKey>();
        for (MEStorage inventory : current.get().inventories) {
            for (var entry : inventory.getAvailableStacks()) {
                if (entry.getKey() instanceof AEItemKey key && seen.add(key)) {
                    scanStoredItem(player, key.toStack());
                }
            }
        }
        player.m_5810_();
    }

    /**
     * Public entry point for scanning one item for a player. Empty stacks are ignored.
     */
    public static void scanStoredItem(ServerPlayer player, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        // A one-item copy is wrapped in a new ItemEntity at the player's coordinates so the
        // entity-based ScanTargetResolver can resolve it. This method never adds that entity to
        // the level.
        ItemEntity observation = new ItemEntity(player.m_284548_(),
                player.m_20185_(), player.m_20186_(), player.m_20189_(), stack.m_255036_(1));
        ScanTarget target = ScanTargetResolver.entity(observation).orElse(null);
        if (target == null) {
            return;
        }
        var data = KnowledgeSavedData.get(player.m_20194_());
        data.ensure(player.m_20148_(), player.m_217043_()::m_188503_);
        // ensure runs first because orElseThrow relies on the player having a knowledge entry.
        // Targets that cannot be tracked in THAUMOMETER mode stop here without any update or
        // packets.
        if (!target.canTrack(data.snapshot(player.m_20148_()).orElseThrow(), PlayerKnowledge.ScanMode.THAUMOMETER)) {
            return;
        }
        // The update applies completeWithClue using the aspect catalog, the configured aspect pool
        // soft cap and the research rules. Its result supplies the scan for the event and feedback
        // packet, and an optional clue key.
        var result = data.update(player.m_20148_(), player.m_217043_()::m_188503_,
                knowledge -> target.completeWithClue(knowledge, TCAspects.catalog(),
                        PlayerKnowledge.ScanMode.THAUMOMETER, TCConfig.SERVER.aspectPoolSoftCap.get(),
                        ResearchCatalogs.rules(), player.m_217043_()::m_188503_));
        MinecraftForge.EVENT_BUS.post(new ScanEvent(player, target, result.scan()));
        TCNetwork.send(player, ScanFeedbackPacket.from(result.scan()));
        result.clue().ifPresent(key -> TCNetwork.send(player, new CluePacket(key)));
    }

    /**
     * Stopping use early drops the session so no stale entry remains for the next use.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (entity instanceof ServerPlayer player) {
            sessions.remove(player);
        }
    }

    /**
     * Finishing use also drops the session and returns the stack unchanged.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            sessions.remove(player);
        }
        return stack;
    }
}
