// Stand-in for Thaumcraft's EssentiaBuffer: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public final class EssentiaBuffer {
    private final int capacity;
    private final Predicate<Aspect> accepts;
    private final Runnable changed;
    private AspectAmounts held = new AspectAmounts();

    public EssentiaBuffer(int capacity, Predicate<Aspect> accepts, Runnable changed) {
        this.capacity = capacity;
        this.accepts = accepts;
        this.changed = changed;
    }

    public AspectAmounts contents() { return held.copy(); }
    public int capacity(Aspect aspect) { return accepts.test(aspect) ? capacity : 0; }

    public int insert(Aspect aspect, int amount, boolean simulate) {
        if (amount <= 0 || !accepts.test(aspect)) return 0;
        int fit = (int) Math.max(0, Math.min(amount, capacity - held.total()));
        if (fit > 0 && !simulate) { held.merge(aspect, fit); changed.run(); }
        return fit;
    }

    public int extract(Aspect aspect, int amount, boolean simulate) {
        int taken = Math.max(0, Math.min(amount, held.amount(aspect)));
        if (taken > 0 && !simulate) { held.set(aspect, held.amount(aspect) - taken); changed.run(); }
        return taken;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        held.view().forEach((aspect, amount) -> tag.m_128405_(aspect.tag(), amount));
        return tag;
    }

    public void load(CompoundTag tag) {
        held = new AspectAmounts();
        for (String key : tag.m_128431_()) TCAspects.catalog().find(key).ifPresent(aspect -> held.set(aspect, tag.m_128451_(key)));
    }
}
