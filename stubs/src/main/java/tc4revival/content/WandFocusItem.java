// Stand-in for Thaumcraft's WandFocusItem: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;

public final class WandFocusItem {
    public static ItemStack attached(ItemStack wand) { return wand.m_41782_() ? ItemStack.m_41712_(wand.m_41783_().m_128469_("focus")) : ItemStack.f_41583_; }
}
