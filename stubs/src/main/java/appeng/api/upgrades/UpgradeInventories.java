// Stand-in for AE2's UpgradeInventories: only what this mod calls.
package appeng.api.upgrades;

import java.util.Arrays;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class UpgradeInventories {
    private UpgradeInventories() {}

    public static IUpgradeInventory empty() { return new Slots(null, 0, () -> {}); }
    public static IUpgradeInventory forMachine(ItemLike host, int slots, Runnable changed) { return new Slots(host.m_5456_(), slots, changed); }

    // The cards are kept in the item's own tag under "upgrades".
    public static IUpgradeInventory forItem(ItemStack stack, int slots, BiConsumer<ItemStack, IUpgradeInventory> changed) {
        Slots[] self = new Slots[1];
        self[0] = new Slots(stack.m_41720_(), slots, () -> { self[0].writeToNBT(stack.m_41784_(), "upgrades"); changed.accept(stack, self[0]); });
        if (stack.m_41782_()) self[0].readFromNBT(stack.m_41783_(), "upgrades");
        return self[0];
    }

    private static final class Slots implements IUpgradeInventory {
        private final Item host;
        private final ItemStack[] stacks;
        private final Runnable changed;

        Slots(Item host, int size, Runnable changed) { this.host = host; this.changed = changed; stacks = new ItemStack[size]; Arrays.fill(stacks, ItemStack.f_41583_); }

        @Override public int size() { return stacks.length; }
        @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }
        @Override public void setItemDirect(int slot, ItemStack stack) { stacks[slot] = stack; }
        @Override public void sendChangeNotification(int slot) { changed.run(); }
        @Override public int getSlotLimit(int slot) { return 1; }
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            int others = 0;
            for (int i = 0; i < stacks.length; i++) if (i != slot && stacks[i].m_150930_(stack.m_41720_())) others += stacks[i].m_41613_();
            return host != null && others < Upgrades.getMaxInstallable(stack.m_41720_(), host);
        }
        @Override public int getInstalledUpgrades(ItemLike card) { int n = 0; for (ItemStack s : stacks) if (s.m_150930_(card.m_5456_())) n += s.m_41613_(); return n; }
        @Override public void writeToNBT(CompoundTag tag, String name) {
            ListTag list = new ListTag();
            for (int i = 0; i < stacks.length; i++) if (!stacks[i].m_41619_()) { CompoundTag entry = stacks[i].m_41739_(new CompoundTag()); entry.m_128405_("Slot", i); list.add(entry); }
            tag.m_128365_(name, list);
        }
        @Override public void readFromNBT(CompoundTag tag, String name) {
            Arrays.fill(stacks, ItemStack.f_41583_);
            for (Tag raw : tag.m_128437_(name, 10)) { CompoundTag entry = (CompoundTag) raw; int i = entry.m_128451_("Slot"); if (i >= 0 && i < stacks.length) stacks[i] = ItemStack.m_41712_(entry); }
        }
    }
}
