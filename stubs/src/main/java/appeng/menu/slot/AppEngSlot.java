// Stand-in for AE2's AppEngSlot: only what this mod calls.
package appeng.menu.slot;

import appeng.api.inventories.InternalInventory;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AppEngSlot extends Slot {
    private final InternalInventory inventory;
    private final int invSlot;
    private Supplier<List<Component>> emptyTooltip = List::of;

    public AppEngSlot(InternalInventory inventory, int invSlot) { super(null, invSlot, 0, 0); this.inventory = inventory; this.invSlot = invSlot; }

    public InternalInventory getInventory() { return inventory; }
    public boolean isDraggable() { return true; }
    public void setEmptyTooltip(Supplier<List<Component>> tooltip) { emptyTooltip = tooltip; }
    public List<Component> getCustomTooltip(ItemStack carried) { return m_7993_().m_41619_() ? emptyTooltip.get() : null; }

    @Override public ItemStack m_7993_() { return inventory.getStackInSlot(invSlot); }
    @Override public void m_5852_(ItemStack stack) { inventory.setItemDirect(invSlot, stack); m_6654_(); }
    @Override public void m_6654_() { inventory.sendChangeNotification(invSlot); }
    @Override public boolean m_5857_(ItemStack stack) { return inventory.isItemValid(invSlot, stack); }
    @Override public int m_6641_() { return inventory.getSlotLimit(invSlot); }
}
