// Stand-in for Forge's ForgeEventFactory: only what this mod calls.
package net.minecraftforge.event;

import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ForgeEventFactory {
    // The crafted and destroyed-item events have no listener here: nothing to post.
    public static void firePlayerCraftingEvent(Player player, ItemStack crafted, Container grid) {}
    public static void onPlayerDestroyItem(Player player, ItemStack stack, InteractionHand hand) {}
}
