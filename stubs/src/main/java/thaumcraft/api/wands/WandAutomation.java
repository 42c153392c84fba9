// Stand-in for Thaumcraft's WandAutomation: only what this mod calls.
package thaumcraft.api.wands;

import net.minecraft.world.item.ItemStack;

public final class WandAutomation {
    public static ItemStack core(ItemStack wand) { return wand.m_41782_() ? ItemStack.m_41712_(wand.m_41783_().m_128469_("automationCore")) : ItemStack.f_41583_; }
}
