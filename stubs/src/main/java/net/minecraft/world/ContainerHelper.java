// Stand-in for Minecraft's ContainerHelper: only what this mod calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {}

    public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag entry = stacks.get(i).m_41739_(new CompoundTag());
            // In this stub Slot is written as an int, unlike Minecraft, which writes it as a byte.
            entry.m_128405_("Slot", i);
            list.add(entry);
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    public static void m_18980_(CompoundTag tag, List<ItemStack> stacks) {
        for (Tag raw : tag.m_128437_("Items", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(entry));
        }
    }
}
