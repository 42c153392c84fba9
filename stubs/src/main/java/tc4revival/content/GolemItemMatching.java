// Stand-in for Thaumcraft's GolemItemMatching: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.item.ItemStack;

public final class GolemItemMatching {
    public static boolean matches(ItemStack candidate, ItemStack wanted, GolemConfiguration configuration) { return ItemStack.m_150942_(candidate, wanted); }
}
