// Stand-in for Minecraft's MultiPlayerGameMode: only what this mod calls. Client and server share one JVM, so
// clicks go straight to the open menu of the player set here.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public Player player;

    public void m_105208_(int containerId, int buttonId) {
        if (player != null && player.f_36096_.f_38840_ == containerId) player.f_36096_.m_6366_(player, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        if (player != null && player.f_36096_.f_38840_ == containerId) player.f_36096_.m_150399_(slotId, button, type, player);
    }
}
