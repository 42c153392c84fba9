// Stand-in for Minecraft's SoundEvents: only what this mod calls.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11918_ = new SoundEvent("f_11918_");
    public static final SoundEvent f_12632_ = new SoundEvent("f_12632_");
}
