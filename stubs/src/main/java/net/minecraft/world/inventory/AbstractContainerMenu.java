// Stand-in for Minecraft's AbstractContainerMenu: only what this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final List<DataSlot> dataSlots = new ArrayList<>();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    private final MenuType<?> type;
    protected AbstractContainerMenu(MenuType<?> type, int id) { this.type = type; f_38840_ = id; }
    public MenuType<?> m_6772_() { return type; }

    public abstract boolean m_6875_(Player player);
    public abstract ItemStack m_7648_(Player player, int index);
    public boolean m_6366_(Player player, int id) { return false; }
    // The client's side of this menu (NetworkHooks sets it): each broadcast sends it the changed slots and the data slots, as the game's packets do.
    public AbstractContainerMenu client;
    public void m_38946_() {
        if (client == null) return;
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(stack, client.f_38839_.get(i).m_7993_())) client.f_38839_.get(i).m_5852_(stack.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) client.dataSlots.get(i).m_6422_(dataSlots.get(i).m_6501_());
    }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { carried = stack; }

    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }
    protected DataSlot m_38895_(DataSlot slot) { dataSlots.add(slot); return slot; }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) {
            final int index = i;
            m_38895_(new DataSlot() {
                public int m_6501_() { return data.m_6413_(index); }
                public void m_6422_(int value) { data.m_8050_(index, value); }
            });
        }
    }

    public void m_150399_(int index, int button, ClickType type, Player player) {
        // This also returns for slot -999, where Minecraft drops the carried stack.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        // Moves the stack without asking the slot's mayPickup, which Minecraft checks first.
        if (type == ClickType.QUICK_MOVE) {
            ItemStack moved = m_7648_(player, index);
            while (!moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_()) moved = m_7648_(player, index);
            return;
        }
        ItemStack held = slot.m_7993_();
        if (held.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, limit(slot, carried));
                slot.m_5852_(carried.m_255036_(count));
                carried.m_41774_(count);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = button == 0 ? held.m_41613_() : (held.m_41613_() + 1) / 2;
                carried = held.m_255036_(count);
                ItemStack rest = held.m_255036_(held.m_41613_() - count);
                slot.m_5852_(rest.m_41619_() ? ItemStack.f_41583_ : rest);
                slot.m_142406_(player, carried);
            } else if (slot.m_5857_(carried) && ItemStack.m_150942_(held, carried)) {
                int count = Math.min(button == 0 ? carried.m_41613_() : 1, limit(slot, held) - held.m_41613_());
                if (count > 0) { slot.m_5852_(held.m_255036_(held.m_41613_() + count)); carried.m_41774_(count); }
            } else if (slot.m_5857_(carried) && carried.m_41613_() <= limit(slot, carried)) {
                slot.m_5852_(carried);
                carried = held;
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(there, stack)) {
                    int count = Math.min(stack.m_41613_(), limit(slot, there) - there.m_41613_());
                    if (count > 0) { slot.m_5852_(there.m_255036_(there.m_41613_() + count)); stack.m_41774_(count); moved = true; }
                } else if (pass == 1 && there.m_41619_() && slot.m_5857_(stack)) {
                    int count = Math.min(stack.m_41613_(), limit(slot, stack));
                    slot.m_5852_(stack.m_255036_(count));
                    stack.m_41774_(count);
                    moved = true;
                }
            }
        }
        return moved;
    }

    private static int limit(Slot slot, ItemStack stack) { return Math.min(slot.m_6641_(), stack.m_41741_()); }
}
