// Stand-in for AE2's ItemDefinition: only what this mod calls.
package appeng.core.definitions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemDefinition<T extends Item> implements ItemLike {
    private final T item;

    /**
     * Registers at once; AE2 registers definitions in a later pass.
     */
    public ItemDefinition(String path, T item) { this.item = item; ForgeRegistries.ITEMS.register(new ResourceLocation("ae2", path), item); }

    public ItemStack stack() { return new ItemStack(item); }
    @Override public Item m_5456_() { return item; }
}
