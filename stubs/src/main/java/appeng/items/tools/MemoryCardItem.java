// Stand-in for AE2's MemoryCardItem: only what this mod calls.
package appeng.items.tools;

import appeng.api.implementations.items.IMemoryCard;

import net.minecraft.world.item.Item;

public class MemoryCardItem extends Item implements IMemoryCard {
    public MemoryCardItem(Item.Properties properties) { super(properties); }
}
