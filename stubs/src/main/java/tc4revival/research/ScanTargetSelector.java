// Stand-in for Thaumcraft's ScanTargetSelector: only what this mod calls.
package tc4revival.research;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class ScanTargetSelector {
    // The nearest other entity within 10 blocks along the player's look, at most 0.5 off the ray.
    public static Optional<Entity> pointedEntity(ServerPlayer player) {
        Vec3 eye = player.m_146892_(), look = player.m_20154_();
        return player.m_9236_().entities.stream().filter(e -> e != player && e.m_6084_()).filter(e -> {
            double along = along(eye, look, e);
            return along >= 0 && along <= 10 && e.m_20238_(eye.m_82549_(look.m_82490_(along))) <= 0.25;
        }).min(Comparator.comparingDouble(e -> along(eye, look, e)));
    }

    private static double along(Vec3 eye, Vec3 look, Entity e) {
        Vec3 to = e.m_20182_().m_82520_(-eye.f_82479_, -eye.f_82480_, -eye.f_82481_);
        return to.f_82479_ * look.f_82479_ + to.f_82480_ * look.f_82480_ + to.f_82481_ * look.f_82481_;
    }
}
