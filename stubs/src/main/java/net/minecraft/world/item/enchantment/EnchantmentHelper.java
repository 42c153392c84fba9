// Stand-in for Minecraft's EnchantmentHelper: only what this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /**
     * Ignores the lvl field; the game needs a level above zero.
     */
    public static boolean m_44920_(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128437_("Enchantments", 10).stream()
                .anyMatch(tag -> ((CompoundTag) tag).m_128461_("id").equals("minecraft:binding_curse"));
    }
}
