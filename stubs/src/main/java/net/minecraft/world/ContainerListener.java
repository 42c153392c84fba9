// Stand-in for Minecraft's ContainerListener: only what this mod calls.
package net.minecraft.world;

public interface ContainerListener {
    void m_5757_(Container container);
}
