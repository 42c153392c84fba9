// Stand-in for AE2's GridLinkables: only what this mod calls.
package appeng.api.features;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public final class GridLinkables {
    public static final Map<Item, IGridLinkableHandler> REGISTERED = new LinkedHashMap<>();

    private GridLinkables() {}

    public static void register(ItemLike item, IGridLinkableHandler handler) { if (REGISTERED.putIfAbsent(item.m_5456_(), handler) != null) throw new IllegalStateException("Linkable handler registered twice for " + item); }
    public static IGridLinkableHandler get(ItemLike item) { return REGISTERED.get(item.m_5456_()); }
}
