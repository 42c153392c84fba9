/*
 * Builds every machine block from one list of kinds. Each kind is registered lazily together with
 * a block item of the same id on TE.ITEMS. TYPE then makes a single block entity type that is
 * valid for every block in ALL. The two cable part items are added to TE.ITEMS alongside them.
 * Nothing here reaches the game until register is called with the mod bus.
 */
package garletix.machine;

import appeng.items.parts.PartItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import garletix.TE;
import garletix.crafting.ArcaneTerminalPart;

/**
 * Registers the machine blocks, their block items, the one block entity type they share and the
 * cable part items.
 */
public final class Machines {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, TE.ID);
    private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, TE.ID);
    /**
     * Every machine block by kind, in registration order. Each has a block item of the same id.
     */
    public static final Map<String, RegistryObject<MachineBlock>> ALL = new LinkedHashMap<>();

    static {
        // The order of this list is the order of ALL and of registration. LoadTest expects eleven
        // kinds.
        for (String kind : List.of("arcane_terminal", "arcane_assembler", "knowledge_inscriber", "distillation_encoder",
                "essentia_vibration_chamber", "essentia_provider", "infusion_provider", "vis_interface",
                "creative_vis_interface", "iron_gearbox", "thaumium_gearbox")) {
            // The supplier runs at registry time and captures its own kind, so each block gets the
            // right string.
            RegistryObject<MachineBlock> block = BLOCKS.register(kind, () -> new MachineBlock(kind));
            ALL.put(kind, block);
            // block.get() runs inside the item supplier, so it only works once the blocks have
            // been registered.
            TE.ITEMS.register(kind, () -> new BlockItem(block.get(), new Item.Properties()));
        }
    }

    /**
     * ALL.values() is read when the supplier runs, after the static block has filled it, so the
     * type covers all eleven blocks.
     */
    public static final RegistryObject<BlockEntityType<NetworkMachine>> TYPE = TYPES.register("network_machine",
            () -> BlockEntityType.Builder.m_155273_(NetworkMachine::new, ALL.values().stream().map(RegistryObject::get)
                    .toArray(Block[]::new)).m_58966_(null));
    /**
     * The part item builds each placed ArcaneTerminalPart through its constructor.
     */
    public static final RegistryObject<Item> ARCANE_TERMINAL_PART = TE.ITEMS.register("arcane_terminal_part",
            () -> new PartItem<>(new Item.Properties(), ArcaneTerminalPart.class, ArcaneTerminalPart::new));
    public static final RegistryObject<Item> VIS_INTERFACE_PART = TE.ITEMS.register("vis_interface_part",
            () -> new PartItem<>(new Item.Properties(), VisInterfacePart.class, VisInterfacePart::new));

    private Machines() {
    }

    /**
     * Attaches the block and block entity type registers to the mod bus; the items go with TE.ITEMS.
     */
    public static void register(IEventBus bus) {
        // This must run while the mod bus still accepts listeners, before the registry events
        // fire.
        BLOCKS.register(bus);
        TYPES.register(bus);
    }
}
