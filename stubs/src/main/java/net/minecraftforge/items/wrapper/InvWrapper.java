// Stand-in for Forge's InvWrapper: only what this mod calls.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container inventory;

    public InvWrapper(Container inventory) { this.inventory = inventory; }

    @Override public int getSlots() { return inventory.m_6643_(); }
    @Override public ItemStack getStackInSlot(int slot) { return inventory.m_8020_(slot); }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return stack;
        ItemStack existing = inventory.m_8020_(slot);
        if (!existing.m_41619_() && !ItemStack.m_150942_(existing, stack)) return stack;
        // Room here is capped by the item's stack limit only. Forge's InvWrapper also caps it by
        // the container's limit and checks canPlaceItem.
        int room = stack.m_41741_() - existing.m_41613_();
        int moved = Math.min(room, stack.m_41613_());
        if (moved <= 0) return stack;
        if (!simulate) {
            inventory.m_6836_(slot, stack.m_255036_(existing.m_41613_() + moved));
            inventory.m_6596_();
        }
        return stack.m_255036_(stack.m_41613_() - moved);
    }
}
