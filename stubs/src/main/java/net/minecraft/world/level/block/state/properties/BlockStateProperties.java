// Stand-in for Minecraft's BlockStateProperties: only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final DirectionProperty f_61372_ = new DirectionProperty("facing", List.of(Direction.values()));
}
