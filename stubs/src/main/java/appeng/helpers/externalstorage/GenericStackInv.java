// Stand-in for AE2's GenericStackInv: only what this mod calls.
package appeng.helpers.externalstorage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.AEKeyFilter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class GenericStackInv {
    protected final GenericStack[] stacks;
    private final Runnable listener;
    private final Map<AEKeyType, Long> capacities = new HashMap<>();
    private AEKeyFilter filter;

    public GenericStackInv(Runnable listener, int size) { this.listener = listener; stacks = new GenericStack[size]; }

    public int size() { return stacks.length; }
    public GenericStack getStack(int slot) { return stacks[slot]; }
    public AEKey getKey(int slot) { return stacks[slot] == null ? null : stacks[slot].what(); }
    public void setStack(int slot, GenericStack stack) { stacks[slot] = stack == null || stack.amount() <= 0 ? null : stack; onChange(); }
    public void clear() { java.util.Arrays.fill(stacks, null); onChange(); }
    public void setFilter(AEKeyFilter filter) { this.filter = filter; }
    public boolean isAllowed(AEKey key) { return filter == null || filter.matches(key); }
    public void setCapacity(AEKeyType type, long capacity) { capacities.put(type, capacity); }
    public long getCapacity(AEKeyType type) { return capacities.getOrDefault(type, Long.MAX_VALUE); }
    protected void onChange() { if (listener != null) listener.run(); }

    public KeyCounter getAvailableStacks() {
        KeyCounter out = new KeyCounter();
        for (GenericStack s : stacks) if (s != null) out.add(s.what(), s.amount());
        return out;
    }

    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        if (!isAllowed(what) || amount <= 0) return 0;
        long left = amount;
        for (int pass = 0; pass < 2 && left > 0; pass++) {
            for (int i = 0; i < stacks.length && left > 0; i++) {
                if (pass == 0 ? stacks[i] == null || !stacks[i].what().equals(what) : stacks[i] != null) continue;
                long held = pass == 0 ? stacks[i].amount() : 0, moved = Math.min(left, getCapacity(what.getType()) - held);
                if (moved <= 0) continue;
                if (mode == Actionable.MODULATE) stacks[i] = new GenericStack(what, held + moved);
                left -= moved;
            }
        }
        if (left != amount && mode == Actionable.MODULATE) onChange();
        return amount - left;
    }

    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        long left = amount;
        for (int i = 0; i < stacks.length && left > 0; i++) {
            if (stacks[i] == null || !stacks[i].what().equals(what)) continue;
            long moved = Math.min(left, stacks[i].amount());
            if (mode == Actionable.MODULATE) stacks[i] = stacks[i].amount() == moved ? null : new GenericStack(what, stacks[i].amount() - moved);
            left -= moved;
        }
        if (left != amount && mode == Actionable.MODULATE) onChange();
        return amount - left;
    }

    public void writeToChildTag(CompoundTag tag, String name) {
        CompoundTag list = new CompoundTag();
        for (int i = 0; i < stacks.length; i++) if (stacks[i] != null) list.m_128365_(Integer.toString(i), GenericStack.writeTag(stacks[i]));
        tag.m_128365_(name, list);
    }

    public void readFromChildTag(CompoundTag tag, String name) {
        CompoundTag list = tag.m_128469_(name);
        for (int i = 0; i < stacks.length; i++) stacks[i] = list.m_128441_(Integer.toString(i)) ? GenericStack.readTag(list.m_128469_(Integer.toString(i))) : null;
    }
}
