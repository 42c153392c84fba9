// Stand-in for Minecraft's ItemRenderer: only what this mod calls (the mod only holds one).
package net.minecraft.client.renderer.entity;

public class ItemRenderer {}
