// Stand-in for AE2's StorageCellModels: only what this mod calls.
package appeng.api.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class StorageCellModels {
    public static final Map<Item, ResourceLocation> REGISTERED = new LinkedHashMap<>();

    private StorageCellModels() {}

    public static void registerModel(ItemLike item, ResourceLocation model) { REGISTERED.put(item.m_5456_(), model); }
}
