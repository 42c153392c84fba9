package garletix.essentia;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;

import net.minecraft.network.chat.Component;

import thaumcraft.api.aspects.IEssentiaStorage;

/**
 * Thin AE2 view over a Thaumcraft {@link IEssentiaStorage}. The change callback runs after
 * every real (non-simulated) insert or extract that moved essentia.
 */
public final class EssentiaStorage implements MEStorage {

    private final IEssentiaStorage storage;
    private final boolean extractableOnly;
    private final Runnable changed;

    /**
     * @param extractableOnly {@code true} = report only the essentia that a simulated extract
     *                        would actually yield, instead of the raw contents.
     */
    public EssentiaStorage(IEssentiaStorage storage, boolean extractableOnly, Runnable changed) {
        this.storage = storage;
        this.extractableOnly = extractableOnly;
        this.changed = changed;
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        // Only essentia keys with an aspect are accepted; any other key moves nothing and returns
        // 0.
        if (what instanceof EssentiaKey key && key.aspect() != null) {
            // Amounts beyond int range are clamped, not wrapped: a request of 3,000,000,000
            // becomes 2,147,483,647 rather than a negative int.
            int inserted = storage.insert(key.aspect(), (int) Math.min(Integer.MAX_VALUE, amount),
                    mode == Actionable.SIMULATE);
            // The callback fires only for a real move of at least one unit. Simulations and empty
            // moves stay silent.
            if (inserted > 0 && mode == Actionable.MODULATE) changed.run();
            return inserted;
        }
        return 0;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        if (what instanceof EssentiaKey key && key.aspect() != null) {
            int extracted = storage.extract(key.aspect(), (int) Math.min(Integer.MAX_VALUE, amount),
                    mode == Actionable.SIMULATE);
            if (extracted > 0 && mode == Actionable.MODULATE) changed.run();
            return extracted;
        }
        return 0;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        storage.contents().view().forEach((aspect, amount) -> {
            // For extractable-only sources, report what a simulated extract of this aspect yields.
            int reported = extractableOnly
                    ? storage.extract(aspect, Math.max(0, amount.intValue()), true) : amount.intValue();
            // Zero results are skipped so the counter gets no empty entries.
            if (reported > 0) out.add(EssentiaKey.of(aspect), reported);
        });
    }

    @Override
    public Component getDescription() {
        return Component.m_237115_("gui.thaumicenergistics.container");
    }
}
