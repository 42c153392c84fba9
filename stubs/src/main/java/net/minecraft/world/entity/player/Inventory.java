// Stand-in for Minecraft's Inventory: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) { f_35978_ = player; }
    @Override public int m_6643_() { return 41; }
    private NonNullList<ItemStack> list(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : list(slot).get(index(slot)); }
    @Override public void m_6836_(int slot, ItemStack stack) { list(slot).set(index(slot), stack); }
    @Override public ItemStack m_8016_(int slot) { ItemStack old = m_8020_(slot); m_6836_(slot, ItemStack.f_41583_); return old; }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }
    @Override public void m_6596_() {}
    @Override public void m_6211_() { compartments.forEach(list -> list.replaceAll(stack -> ItemStack.f_41583_)); }

    /**
     * Looks only at the 36 main slots, in order; Minecraft first tops up the selected stack and
     * the offhand stack.
     */
    public boolean m_36054_(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack held = f_35974_.get(i);
            if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                if (moved > 0) { held.m_41769_(moved); stack.m_41774_(moved); }
            } else if (pass == 1 && held.m_41619_()) {
                int moved = Math.min(stack.m_41613_(), stack.m_41741_());
                f_35974_.set(i, stack.m_255036_(moved));
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }

    /**
     * Passes the slot number counted across all 41 slots, while Minecraft passes the index within
     * each part, so its armor items see 0 to 3 and its offhand item sees 0.
     */
    public void m_36068_() { for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) m_8020_(i).m_41720_().m_6883_(m_8020_(i), f_35978_.m_9236_(), f_35978_, i, i == f_35977_); }
    public void m_150079_(ItemStack stack) { if (!m_36054_(stack)) f_35978_.m_36176_(stack, false); }
}
