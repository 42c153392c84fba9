// Stand-in for Minecraft's RegistryAccess: only what this mod calls.
package net.minecraft.core;

public interface RegistryAccess {}
