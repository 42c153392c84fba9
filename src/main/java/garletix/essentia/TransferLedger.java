/*
 * Tracks amounts held back per key. retain adds to a key's total, deliver offers the whole total
 * to a destination and keeps whatever it refuses, and snapshot returns an immutable copy.
 */
package garletix.essentia;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongUnaryOperator;

/** Per-key accumulator of amounts that were taken but not yet delivered. */
public final class TransferLedger<K> {

    private final Map<K, Long> pending = new LinkedHashMap<>();

    public Map<K, Long> snapshot() {
        return Map.copyOf(pending);
    }

    public long amount(K kind) {
        return pending.getOrDefault(kind, 0L);
    }

    /** Holds back stock that could not be delivered yet. */
    public void retain(K kind, long amount) {
        if (amount < 0) throw new IllegalArgumentException("Negative transfer");
        // Zero is ignored, so no zero entries are ever stored; addExact throws on overflow instead
        // of wrapping.
        if (amount > 0) pending.put(kind, Math.addExact(amount(kind), amount));
    }

    public long deliver(K kind, LongUnaryOperator accept) {
        long amount = amount(kind);
        if (amount == 0) return 0;
        long inserted = accept.applyAsLong(amount);
        if (inserted < 0 || inserted > amount) {
            throw new IllegalStateException("Invalid destination result");
        }
        // Example: with 10 pending, accepting 4 leaves 6, while accepting all 10 removes the key.
        if (inserted == amount) pending.remove(kind);
        else pending.put(kind, amount - inserted);
        return inserted;
    }
}
