// Stand-in for Minecraft's Items: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public final class Items {
    /**
     * A plain Item in this stub; Minecraft's AIR is an AirItem.
     */
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item f_42127_ = new Item(new Item.Properties());
    public static final Item f_42447_ = new BucketItem(net.minecraft.world.level.material.Fluids.f_76193_, new Item.Properties().m_41487_(1));
    public static final Item f_42468_ = new ArmorItem(EquipmentSlot.HEAD, new Item.Properties());
    public static final Item f_42471_ = new ArmorItem(EquipmentSlot.FEET, new Item.Properties());

    private Items() {}
}
