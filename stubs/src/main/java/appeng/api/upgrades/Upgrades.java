// Stand-in for AE2's Upgrades: only what this mod calls.
package appeng.api.upgrades;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

import appeng.core.definitions.AEItems;

public final class Upgrades {
    // card -> (host -> most cards of that kind the host takes)
    public static final Map<Item, Map<Item, Integer>> REGISTERED = new LinkedHashMap<>();

    private Upgrades() {}

    public static void add(ItemLike card, ItemLike host, int max) { REGISTERED.computeIfAbsent(card.m_5456_(), c -> new LinkedHashMap<>()).put(host.m_5456_(), max); }
    public static int getMaxInstallable(ItemLike card, ItemLike host) { return REGISTERED.getOrDefault(card.m_5456_(), Map.of()).getOrDefault(host.m_5456_(), 0); }
    /**
     * This stub gives a plain Item; AE2 returns its own upgrade card item class.
     */
    public static Item createUpgradeCardItem(Item.Properties properties) { return new Item(properties); }
    public static int getEnergyCardMultiplier(IUpgradeInventory upgrades) { return upgrades.getInstalledUpgrades(AEItems.ENERGY_CARD); }
}
