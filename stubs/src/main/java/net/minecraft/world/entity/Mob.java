// Stand-in for Minecraft's Mob: only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected final PathNavigation f_21344_ = new PathNavigation(this);

    public Mob(Level level) { super(level); }
    public PathNavigation m_21573_() { return f_21344_; }
    @Override public void m_8119_() { super.m_8119_(); f_21344_.tick(); }
}
