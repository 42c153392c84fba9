// Stand-in for Minecraft's SimpleContainer: only what this mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    private final List<ContainerListener> listeners = new ArrayList<>();

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }
    public void m_19164_(ContainerListener listener) { listeners.add(listener); }
    public int m_6643_() { return items.length; }
    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    /**
     * Keeps the stack's count as given; Minecraft trims it to the container's stack limit first.
     */
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; m_6596_(); }
    public void m_6596_() { listeners.forEach(listener -> listener.m_5757_(this)); }
    public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); m_6596_(); }

    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_255036_(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        if (stack.m_41619_()) items[slot] = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_;
        return stack;
    }
}
