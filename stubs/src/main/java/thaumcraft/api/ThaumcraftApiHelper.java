// Stand-in for Thaumcraft's ThaumcraftApiHelper: only what this mod calls.
package thaumcraft.api;

import net.minecraft.server.level.ServerPlayer;

import tc4revival.research.KnowledgeSavedData;

public final class ThaumcraftApiHelper {
    public static boolean isResearchComplete(ServerPlayer player, String research) {
        return KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_()).map(k -> k.researchMarkers().contains(research)).orElse(false);
    }
}
