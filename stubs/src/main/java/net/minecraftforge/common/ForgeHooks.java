// Stand-in for Forge's ForgeHooks: only what this mod calls.
package net.minecraftforge.common;

import net.minecraft.world.entity.player.Player;

public class ForgeHooks {
    private static final ThreadLocal<Player> CRAFTING_PLAYER = new ThreadLocal<>();

    public static Player getCraftingPlayer() { return CRAFTING_PLAYER.get(); }
    public static void setCraftingPlayer(Player player) { CRAFTING_PLAYER.set(player); }
}
