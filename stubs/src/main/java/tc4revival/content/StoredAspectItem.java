// Stand-in for Thaumcraft's StoredAspectItem: only what this mod calls.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

// Essentia held by an item, under "Aspects" in its tag.
public interface StoredAspectItem {
    default AspectAmounts storedAspects(ItemStack stack) {
        AspectAmounts amounts = new AspectAmounts();
        CompoundTag tag = stack.m_41782_() ? stack.m_41783_().m_128469_("Aspects") : new CompoundTag();
        for (String key : tag.m_128431_()) TCAspects.catalog().find(key).ifPresent(aspect -> amounts.set(aspect, tag.m_128451_(key)));
        return amounts;
    }

    default void setStoredAspects(ItemStack stack, AspectAmounts amounts) {
        CompoundTag tag = new CompoundTag();
        amounts.view().forEach((aspect, amount) -> tag.m_128405_(aspect.tag(), amount));
        if (tag.m_128456_()) stack.m_41749_("Aspects"); else stack.m_41784_().m_128365_("Aspects", tag);
    }
}
