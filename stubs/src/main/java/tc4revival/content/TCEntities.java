// Stand-in for Thaumcraft's TCEntities: only what this mod calls.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

public final class TCEntities {
    public static final Supplier<EntityType<GolemEntity>> GOLEM = () -> null;
}
