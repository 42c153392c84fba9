// Stand-in for Thaumcraft's EssentiaJarItem: only what this mod calls.
package tc4revival.content;

import net.minecraft.world.item.Item;

public class EssentiaJarItem extends Item implements StoredAspectItem {
    public EssentiaJarItem() { super(new Item.Properties()); }
}
