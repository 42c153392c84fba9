// Stand-in for Minecraft's Recipe: only what this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);
    ItemStack m_5874_(C container, RegistryAccess access);
    ResourceLocation m_6423_();
    RecipeType<?> m_6671_();
    /**
     * Adding to this empty list throws in this stub, unlike Minecraft's default, which gives a
     * growable list.
     */
    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122780_(0, Ingredient.f_43901_); }
    default boolean m_5598_() { return false; }

    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < remaining.size(); i++) remaining.set(i, container.m_8020_(i).m_41720_().getCraftingRemainingItem(container.m_8020_(i)));
        return remaining;
    }
}
