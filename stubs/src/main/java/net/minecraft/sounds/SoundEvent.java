// Stand-in for Minecraft's SoundEvent: only what this mod calls.
package net.minecraft.sounds;

public record SoundEvent(String name) {}
