// Stand-in for Minecraft's Registry: only what this mod calls.
package net.minecraft.core;

public interface Registry<T> {}
