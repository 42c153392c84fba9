// Stand-in for Thaumcraft's EssentiaPhialItem: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

public class EssentiaPhialItem extends Item implements StoredAspectItem {
    public EssentiaPhialItem() { super(new Item.Properties()); }

    public static ItemStack filled(Aspect aspect) {
        ItemStack stack = new ItemStack(TCItems.FILLED_PHIAL.get());
        ((StoredAspectItem) stack.m_41720_()).setStoredAspects(stack, new AspectAmounts().add(aspect, 8));
        return stack;
    }
}
