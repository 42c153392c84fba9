/*
 * Moves essentia between a block's essentia storage and the network's internal inventory for
 * import and export buses, and registers itself and an external storage adapter for
 * EssentiaKeyType. Each move is first recorded in a TransferLedger from BusEscrow, addressed by
 * target, face and direction, then delivered. Whatever the destination refuses is offered back to
 * the source. A ledger that still holds anything afterwards blocks new pulls, so those balances
 * are delivered first on later calls.
 */
package garletix.essentia;

import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.behaviors.StackExportStrategy;
import appeng.api.behaviors.StackImportStrategy;
import appeng.api.behaviors.StackTransferContext;
import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.storage.StorageHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import tc4revival.aspect.Aspect;
import tc4revival.content.EssentiaReservoirBlockEntity;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;

public final class EssentiaBus implements StackImportStrategy, StackExportStrategy {
    private final ServerLevel level;
    private final BlockPos target;
    private final Direction side;
    /**
     * Looked up from the target position alone. side only goes into the escrow address.
     */
    private final IEssentiaStorage container;

    public EssentiaBus(ServerLevel level, BlockPos target, Direction side) {
        this.level = level;
        this.target = target.m_7949_();
        this.side = side;
        container = EssentiaStorageApi.atInventory(level, target);
    }

    public static void register() {
        // Reservoir block entities get a ReservoirStorage adapter, and the lambda returns null for
        // any other block entity.
        EssentiaStorageApi.register(new ResourceLocation("thaumicenergistics", "reservoir"), (entity, side) ->
                entity instanceof EssentiaReservoirBlockEntity reservoir ? new ReservoirStorage(reservoir) : null);

        // The constructor fits both factories, so one class serves import and export.
        StackImportStrategy.register(EssentiaKeyType.INSTANCE, EssentiaBus::new);
        StackExportStrategy.register(EssentiaKeyType.INSTANCE, EssentiaBus::new);

        ExternalStorageStrategy.register(EssentiaKeyType.INSTANCE, (level, target, side) ->
                (extractableOnly, changed) -> new EssentiaStorage(
                        EssentiaStorageApi.atInventory(level, target), extractableOnly, changed));
    }

    public boolean transfer(StackTransferContext context) {
        if (!context.isKeyTypeEnabled(EssentiaKeyType.INSTANCE) || !context.hasOperationsLeft()) return false;
        BusEscrow data = BusEscrow.get(level);
        TransferLedger<String> ledger = data.at(target, side, false);
        boolean moved = false;
        // Deliver essentia left over from earlier partial transfers first
        for (String tag : ledger.snapshot().keySet()) {
            EssentiaKey key = EssentiaKey.parse(tag);
            if (key == null || !context.hasOperationsLeft()) continue;
            // Each held amount is capped by the operations left, and what was inserted is then
            // charged against that budget.
            long inserted = ledger.deliver(tag, n -> StorageHelper.poweredInsert(
                    context.getEnergySource(), context.getInternalStorage().getInventory(), key,
                    Math.min(n, context.getOperationsRemaining()), context.getActionSource()));
            if (inserted > 0) {
                context.reduceOperationsRemaining(inserted);
                data.m_77762_();
                moved = true;
            }
        }
        // While any balance remains, no new essentia is pulled, which keeps the ledger from
        // growing while its contents can't be placed.
        if (!ledger.snapshot().isEmpty()) return moved;
        for (Aspect aspect : container.contents().aspects()) {
            if (!context.hasOperationsLeft()) break;
            EssentiaKey key = EssentiaKey.of(aspect);
            // With an inverted filter a listed aspect is skipped; otherwise an unlisted one is.
            if (context.isInFilter(key) == context.isInverted()) continue;
            // Simulated first, so only as much is pulled from the container as the network reports
            // it can take.
            long accepted = StorageHelper.poweredInsert(context.getEnergySource(),
                    context.getInternalStorage().getInventory(), key, context.getOperationsRemaining(),
                    context.getActionSource(), Actionable.SIMULATE);
            int taken = container.extract(aspect, (int) accepted, false);
            if (taken == 0) continue;
            // Recorded before insertion, so the pulled amount stays in the escrow until it reaches
            // the network or returns to the container.
            ledger.retain(key.tag(), taken);
            data.m_77762_();
            long inserted = ledger.deliver(key.tag(), n -> StorageHelper.poweredInsert(
                    context.getEnergySource(), context.getInternalStorage().getInventory(), key, n,
                    context.getActionSource()));
            // Return what the network refused to the source container
            ledger.deliver(key.tag(), n -> container.insert(aspect, (int) n, false));
            data.m_77762_();
            // At least one operation is charged even when nothing was inserted, so a refused
            // aspect still uses up budget.
            context.reduceOperationsRemaining(Math.max(1, inserted));
            moved = true;
            // A balance that both sides refused ends the pass; it is retried first on the next
            // call.
            if (!ledger.snapshot().isEmpty()) break;
        }
        return moved;
    }

    public long transfer(StackTransferContext context, AEKey what, long maxAmount) {
        if (!(what instanceof EssentiaKey key) || key.aspect() == null || maxAmount <= 0
                || !context.isKeyTypeEnabled(EssentiaKeyType.INSTANCE)) return 0;
        // Example: maxAmount 100 with 40 operations left gives a budget of 40.
        long budget = Math.min(maxAmount, context.getOperationsRemaining());
        if (budget <= 0) return 0;
        BusEscrow data = BusEscrow.get(level);
        TransferLedger<String> ledger = data.at(target, side, true);
        long delivered = ledger.deliver(key.tag(), n -> push(key, Math.min(budget, n), Actionable.MODULATE));
        if (delivered > 0) data.m_77762_();
        if (!ledger.snapshot().isEmpty()) return delivered;
        // Example: with a budget of 40 and 15 of earlier balance delivered, only 25 is simulated,
        // and only that much is drawn from the network.
        long fit = push(key, budget - delivered, Actionable.SIMULATE);
        long taken = StorageHelper.poweredExtraction(context.getEnergySource(),
                context.getInternalStorage().getInventory(), key, fit, context.getActionSource());
        // Nothing new is recorded when the network gave nothing, and only what reached the target
        // is returned.
        if (taken == 0) return delivered;
        ledger.retain(key.tag(), taken);
        data.m_77762_();
        delivered += ledger.deliver(key.tag(), n -> push(key, n, Actionable.MODULATE));
        // Return what the target refused to the network
        ledger.deliver(key.tag(), n -> context.getInternalStorage().getInventory()
                .insert(key, n, Actionable.MODULATE, context.getActionSource()));
        data.m_77762_();
        return delivered;
    }

    public long push(AEKey what, long maxAmount, Actionable mode) {
        if (!(what instanceof EssentiaKey key) || key.aspect() == null || maxAmount <= 0) return 0;
        // The amount is clamped to int, and the storage's boolean argument is true only for
        // SIMULATE.
        return container.insert(key.aspect(), (int) Math.min(Integer.MAX_VALUE, maxAmount), mode == Actionable.SIMULATE);
    }
}
