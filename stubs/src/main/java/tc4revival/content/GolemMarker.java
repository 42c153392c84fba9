// Stand-in for Thaumcraft's GolemMarker: only what this mod calls.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public record GolemMarker(ResourceLocation dimension, BlockPos pos, Direction face) {}
