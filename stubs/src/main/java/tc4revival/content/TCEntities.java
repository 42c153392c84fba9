// Stand-in for Thaumcraft's TCEntities: only what this mod calls.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;

public final class TCEntities {
    private static final EntityType<GolemEntity> GOLEM_TYPE = new EntityType<>();
    public static final Supplier<EntityType<GolemEntity>> GOLEM = () -> GOLEM_TYPE;
}
