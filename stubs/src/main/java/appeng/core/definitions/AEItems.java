// Stand-in for AE2's AEItems: only what this mod calls.
package appeng.core.definitions;

import appeng.items.parts.FacadeItem;
import appeng.items.tools.MemoryCardItem;

import net.minecraft.world.item.Item;

public final class AEItems {
    /**
     * This stub makes the cards plain Items; AE2 creates them through
     * Upgrades.createUpgradeCardItem.
     */
    public static final ItemDefinition<Item> ENERGY_CARD = new ItemDefinition<>("energy_card", new Item(new Item.Properties()));
    public static final ItemDefinition<Item> SPEED_CARD = new ItemDefinition<>("speed_card", new Item(new Item.Properties()));
    public static final ItemDefinition<MemoryCardItem> MEMORY_CARD = new ItemDefinition<>("memory_card", new MemoryCardItem(new Item.Properties().m_41487_(1)));
    public static final ItemDefinition<Item> BLANK_PATTERN = new ItemDefinition<>("blank_pattern", new Item(new Item.Properties()));
    public static final ItemDefinition<Item> WRAPPED_GENERIC_STACK = new ItemDefinition<>("wrapped_generic_stack", new Item(new Item.Properties()));
    public static final ItemDefinition<Item> PROCESSING_PATTERN = new ItemDefinition<>("processing_pattern", new Item(new Item.Properties().m_41487_(1)));
    public static final ItemDefinition<Item> CERTUS_QUARTZ_WRENCH = new ItemDefinition<>("certus_quartz_wrench", new Item(new Item.Properties().m_41487_(1)));
    public static final ItemDefinition<FacadeItem> FACADE = new ItemDefinition<>("facade", new FacadeItem(new Item.Properties()));
    public static final ItemDefinition<Item> QUANTUM_ENTANGLED_SINGULARITY = new ItemDefinition<>("quantum_entangled_singularity", new Item(new Item.Properties()));
}
