// Stand-in for Minecraft's MultiPlayerGameMode: only what this mod calls. Client and server share one JVM, so
// clicks go straight to the open menu of the client's server player (standin.Loader.clientPlayer).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;

import standin.Loader;

public class MultiPlayerGameMode {
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = Loader.clientPlayer;
        if (player != null && player.f_36096_.f_38840_ == containerId) player.f_36096_.m_6366_(player, buttonId);
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type) {
        ServerPlayer player = Loader.clientPlayer;
        if (player != null && player.f_36096_.f_38840_ == containerId) player.f_36096_.m_150399_(slotId, button, type, player);
    }
}
