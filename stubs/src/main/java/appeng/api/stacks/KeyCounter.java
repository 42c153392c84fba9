// Stand-in for AE2's KeyCounter: only what this mod calls.
package appeng.api.stacks;

import java.util.Iterator;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> counts = new Object2LongLinkedOpenHashMap<>();

    /**
     * Zero sums drop the key at once; AE2 keeps zero entries until removeZeros.
     */
    public void add(AEKey key, long amount) { long sum = counts.getLong(key) + amount; if (sum == 0) counts.removeLong(key); else counts.put(key, sum); }
    public void remove(AEKey key, long amount) { add(key, -amount); }
    public void addAll(KeyCounter other) { for (var e : other) add(e.getKey(), e.getLongValue()); }
    public long get(AEKey key) { return counts.getLong(key); }
    public int size() { return counts.size(); }
    public void clear() { counts.clear(); }
    @Override public Iterator<Object2LongMap.Entry<AEKey>> iterator() { return counts.object2LongEntrySet().iterator(); }
    @Override public String toString() { return counts.toString(); }
}
