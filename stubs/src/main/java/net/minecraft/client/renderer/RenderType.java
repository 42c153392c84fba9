// Stand-in for Minecraft's RenderType: only what this mod calls. A type is the factory's name and its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("m_110458_", texture); }
}
