// Stand-in for Minecraft's Entity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.m_216327_();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private boolean shift, invisible, removed;
    public int f_19797_;

    public Entity(Level level) { this.level = level; }
    public Level m_9236_() { return level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return random; }
    public Vec3 m_20182_() { return position; }
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public BlockPos m_20183_() { return BlockPos.containing(m_20185_(), m_20186_(), m_20189_()); }
    public void m_20219_(Vec3 to) { position = to; }
    public double m_20238_(Vec3 to) { return position.m_82557_(to); }
    public double m_20275_(double x, double y, double z) { return m_20238_(new Vec3(x, y, z)); }
    /**
     * Always 0 here, so the eye position equals the feet position; Minecraft gives the entity's
     * real eye height.
     */
    public float m_20192_() { return 0.0f; }
    public Vec3 m_146892_() { return position.m_82520_(0, m_20192_(), 0); }
    public void m_146922_(float yaw) { yRot = yaw; }
    public void m_146926_(float pitch) { xRot = pitch; }
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public boolean m_6144_() { return shift; }
    public void m_20260_(boolean sneaking) { shift = sneaking; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean hidden) { invisible = hidden; }
    public boolean m_5833_() { return false; }
    public boolean m_6084_() { return !removed; }
    public void m_146870_() { removed = true; level.entities.remove(this); }
    public boolean m_20310_(int level) { return false; }
    /**
     * Only counts ticks; Minecraft's tick also runs the entity's base update, such as fire and
     * air.
     */
    public void m_8119_() { f_19797_++; }
}
