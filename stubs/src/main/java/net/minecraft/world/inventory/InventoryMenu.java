// Stand-in for Minecraft's InventoryMenu: only what this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        // Holds only the 36 main slots, hotbar first; Minecraft's menu also has crafting, armor
        // and offhand slots.
        for (int i = 0; i < 36; i++) m_38897_(new Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
    }

    public boolean m_6875_(Player player) { return true; }

    public ItemStack m_7648_(Player player, int index) {
        ItemStack stack = f_38839_.get(index).m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        if (!(index < 9 ? m_38903_(stack, 9, 36, false) : m_38903_(stack, 0, 9, false))) return ItemStack.f_41583_;
        f_38839_.get(index).m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return copy;
    }
}
