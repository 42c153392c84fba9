// Stand-in for Forge's ItemHandlerHelper: only what this mod calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    // Tops up stacks of the same item first, then fills empty slots; returns what did not fit.
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2; pass++)
            for (int slot = 0; slot < inventory.getSlots() && !stack.m_41619_(); slot++)
                if (inventory.getStackInSlot(slot).m_41619_() == (pass == 1)) stack = inventory.insertItem(slot, stack, simulate);
        return stack;
    }
}
