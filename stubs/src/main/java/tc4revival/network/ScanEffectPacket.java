// Stand-in for Thaumcraft's ScanEffectPacket: only what this mod calls.
package tc4revival.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record ScanEffectPacket(ResourceLocation dimension, Vec3 origin, int duration, boolean success) {}
