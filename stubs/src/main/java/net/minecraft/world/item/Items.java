// Stand-in for Minecraft's Items: only what this mod calls.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item f_42127_ = new Item(new Item.Properties());

    private Items() {}
}
