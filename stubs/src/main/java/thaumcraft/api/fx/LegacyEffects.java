// Stand-in for Thaumcraft's LegacyEffects: only what this mod calls.
package thaumcraft.api.fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

// Effects only draw: each beam asked for is recorded.
public final class LegacyEffects {
    public record Beam(ServerLevel level, Vec3 from, Vec3 to, int color, float width, int age) {}

    public static final List<Beam> BEAMS = new ArrayList<>();

    public static void beam(ServerLevel level, Vec3 from, Vec3 to, int color, float width, int age) { BEAMS.add(new Beam(level, from, to, color, width, age)); }
}
