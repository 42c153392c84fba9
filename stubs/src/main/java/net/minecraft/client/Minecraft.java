// Stand-in for Minecraft's Minecraft (the client): only what this mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Level f_91073_;
    /**
     * Never null here, unlike Minecraft's, which is null outside a world.
     */
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    public final Font font = new Font();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static Minecraft m_91087_() { return INSTANCE; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
}
