// Stand-in for Thaumcraft's AspectAmounts: only what this mod calls.
package tc4revival.aspect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AspectAmounts {
    private final Map<Aspect, Integer> amounts = new LinkedHashMap<>();

    public int amount(Aspect aspect) { return amounts.getOrDefault(aspect, 0); }
    public List<Aspect> aspects() { return new ArrayList<>(amounts.keySet()); }
    public Map<Aspect, Integer> view() { return Collections.unmodifiableMap(amounts); }
    public int size() { return amounts.size(); }
    public boolean isEmpty() { return amounts.isEmpty(); }
    public long total() { return amounts.values().stream().mapToLong(Integer::longValue).sum(); }

    public AspectAmounts add(Aspect aspect, int amount) { return set(aspect, amount(aspect) + amount); }
    public void merge(Aspect aspect, int amount) { set(aspect, (int) Math.min(Integer.MAX_VALUE, (long) amount(aspect) + amount)); }

    public AspectAmounts set(Aspect aspect, int amount) {
        if (amount <= 0) amounts.remove(aspect); else amounts.put(aspect, amount);
        return this;
    }

    public AspectAmounts copy() {
        AspectAmounts copy = new AspectAmounts();
        copy.amounts.putAll(amounts);
        return copy;
    }
}
