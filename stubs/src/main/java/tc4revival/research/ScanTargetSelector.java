// Stand-in for Thaumcraft's ScanTargetSelector: only what this mod calls.
package tc4revival.research;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class ScanTargetSelector {
    public static Optional<Entity> pointedEntity(ServerPlayer player) { return Optional.empty(); }
}
