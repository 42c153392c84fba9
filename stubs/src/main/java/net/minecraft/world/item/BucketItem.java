// Stand-in for Minecraft's BucketItem: only what a stand-in on this mod's path calls.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) { super(properties); this.content = content; }
    public Fluid getFluid() { return content; }
}
