// Stand-in for AE2's InternalInventory: only what this mod calls.
package appeng.api.inventories;

import java.util.Iterator;
import java.util.stream.IntStream;

import net.minecraft.world.item.ItemStack;

public interface InternalInventory extends Iterable<ItemStack> {
    int size();
    ItemStack getStackInSlot(int slot);
    void setItemDirect(int slot, ItemStack stack);
    default boolean isItemValid(int slot, ItemStack stack) { return true; }
    default int getSlotLimit(int slot) { return 64; }
    default void sendChangeNotification(int slot) {}
    default void setItem(int slot, ItemStack stack) { setItemDirect(slot, stack); sendChangeNotification(slot); }
    default void clear() { for (int i = 0; i < size(); i++) if (!getStackInSlot(i).m_41619_()) setItem(i, ItemStack.f_41583_); }
    @Override default Iterator<ItemStack> iterator() { return IntStream.range(0, size()).mapToObj(this::getStackInSlot).iterator(); }

    // Puts the stack into matching stacks first, then into empty slots; returns what did not fit.
    default ItemStack addItems(ItemStack stack) {
        ItemStack left = stack.m_41777_();
        for (int pass = 0; pass < 2 && !left.m_41619_(); pass++) for (int i = 0; i < size() && !left.m_41619_(); i++) {
            ItemStack here = getStackInSlot(i);
            if ((pass == 0) == here.m_41619_() || !isItemValid(i, left) || !here.m_41619_() && !ItemStack.m_150942_(here, left)) continue;
            int room = Math.min(getSlotLimit(i), left.m_41741_()) - here.m_41613_();
            if (room <= 0) continue;
            int moved = Math.min(room, left.m_41613_());
            setItem(i, left.m_255036_(here.m_41613_() + moved));
            left.m_41774_(moved);
        }
        return left.m_41619_() ? ItemStack.f_41583_ : left;
    }
}
