// Stand-in for Thaumcraft's AlchemyFurnaceBlockEntity: only what this mod calls.
package tc4revival.content;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;

public final class AlchemyFurnaceBlockEntity {
    // The aspect table: what one item of each kind smelts into.
    public static final Map<Item, AspectAmounts> ASPECTS = new HashMap<>();

    public static AspectAmounts inputAspects(ItemStack stack) { return stack.m_41619_() || !ASPECTS.containsKey(stack.m_41720_()) ? new AspectAmounts() : ASPECTS.get(stack.m_41720_()).copy(); }
}
