// Stand-in for Minecraft's ItemEntity: only what this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private final ItemStack item;

    /**
     * Gives the item no random starting motion, unlike Minecraft's constructor with this
     * signature.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) { super(level); m_20219_(new Vec3(x, y, z)); this.item = item; }
    public ItemStack m_32055_() { return item; }
}
