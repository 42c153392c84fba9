// Stand-in for AE2's AppEngInternalInventory: only what this mod calls.
package appeng.util.inv;

import appeng.api.inventories.InternalInventory;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class AppEngInternalInventory implements InternalInventory {
    private final InternalInventoryHost host;
    private final ItemStack[] stacks;

    public AppEngInternalInventory(int size) { this(null, size); }
    public AppEngInternalInventory(InternalInventoryHost host, int size) { this.host = host; stacks = new ItemStack[size]; Arrays.fill(stacks, ItemStack.f_41583_); }

    @Override public int size() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
    @Override public void setItemDirect(int slot, ItemStack stack) { stacks[slot] = stack.m_41619_() ? ItemStack.f_41583_ : stack; }
    @Override public void sendChangeNotification(int slot) { if (host != null) host.onChangeInventory(this, slot); }

    public void writeToNBT(CompoundTag data, String name) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < stacks.length; i++) if (!stacks[i].m_41619_()) tag.m_128365_(Integer.toString(i), stacks[i].m_41739_(new CompoundTag()));
        data.m_128365_(name, tag);
    }

    public void readFromNBT(CompoundTag data, String name) {
        CompoundTag tag = data.m_128469_(name);
        for (int i = 0; i < stacks.length; i++) stacks[i] = tag.m_128441_(Integer.toString(i)) ? ItemStack.m_41712_(tag.m_128469_(Integer.toString(i))) : ItemStack.f_41583_;
    }
}
