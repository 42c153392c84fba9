// Stand-in for AE2's CellConfig: only what this mod calls.
package appeng.items.contents;

import appeng.api.storage.AEKeyFilter;
import appeng.util.ConfigInventory;

import net.minecraft.world.item.ItemStack;

public final class CellConfig {
    public static ConfigInventory create(AEKeyFilter filter, ItemStack stack, int size) {
        ConfigInventory[] inv = new ConfigInventory[1];
        inv[0] = new ConfigInventory(() -> inv[0].writeToChildTag(stack.m_41784_(), "list"), size);
        inv[0].setFilter(filter);
        if (stack.m_41782_()) inv[0].readFromChildTag(stack.m_41783_(), "list");
        return inv[0];
    }
}
