// Stand-in for AE2's PatternTermSlot: only what this mod calls.
package appeng.menu.slot;

import appeng.util.inv.AppEngInternalInventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PatternTermSlot extends AppEngSlot {
    public PatternTermSlot() { super(new AppEngInternalInventory(1), 0); }

    public void setDisplayedCraftingOutput(ItemStack stack) { getInventory().setItemDirect(0, stack); }

    @Override public boolean m_5857_(ItemStack stack) { return false; }
    @Override public boolean m_8010_(Player player) { return false; }
}
