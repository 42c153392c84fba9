package garletix;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.parts.PartModels;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.storage.StorageCells;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

import garletix.crafting.ArcanePattern;
import garletix.crafting.ArcaneTerminalPart;
import garletix.crafting.WorkMenu;
import garletix.essentia.ContainerStrategy;
import garletix.essentia.EssentiaAmpoule;
import garletix.essentia.EssentiaBus;
import garletix.essentia.EssentiaKey;
import garletix.essentia.EssentiaKeyType;
import garletix.golem.WirelessBackpack;
import garletix.item.CellMicroscope;
import garletix.item.KnowledgeCore;
import garletix.item.WrenchFocus;
import garletix.machine.Machines;
import garletix.machine.NetworkMachine;
import garletix.machine.VisInterfacePart;
import garletix.storage.CellTier;
import garletix.storage.EssentiaCell;

import thaumcraft.api.aspects.EssentiaStorageApi;

@Mod(TE.ID)
public final class TE {
    /**
     * Namespace for every id this class registers and for the recipe condition id. Changing it
     * renames all of them.
     */
    public static final String ID = "thaumicenergistics";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, ID);
    public static final RegistryObject<Item> AMPOULE = ITEMS.register("essentia_ampoule", EssentiaAmpoule::new);
    public static final Map<String, RegistryObject<Item>> CELLS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Item>> MATERIALS = new LinkedHashMap<>();

    static {
        // Item names come from the tier id. For example, tier "1k" becomes "essentia_cell_1k".
        // CELLS keeps CellTier.ALL order.
        for (CellTier tier : CellTier.ALL) {
            CELLS.put(tier.id(), ITEMS.register("essentia_cell_" + tier.id(), () -> new EssentiaCell(tier)));
        }
        for (String name : new String[]{"storage_casing", "diffusion_core", "coalescence_core", "arcane_pattern", "iron_gear"}) {
            MATERIALS.put(name, ITEMS.register(name, () -> new Item(new Item.Properties())));
        }
        MATERIALS.put("knowledge_core", ITEMS.register("knowledge_core", KnowledgeCore::new));
        MATERIALS.put("cell_microscope", ITEMS.register("cell_microscope", CellMicroscope::new));
        MATERIALS.put("wrench_focus", ITEMS.register("wrench_focus", WrenchFocus::new));
        MATERIALS.put("golem_wireless_backpack", ITEMS.register("golem_wireless_backpack", WirelessBackpack::new));

        for (CellTier tier : CellTier.ALL) {
            // Components exist only for non-creative tiers other than "quantum" and "singularity".
            if (!tier.creative() && !tier.id().equals("quantum") && !tier.id().equals("singularity")) {
                String name = "storage_component_" + tier.id();
                MATERIALS.put(name, ITEMS.register(name, () -> new Item(new Item.Properties())));
            }
        }

        TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237113_("Thaumic Energistics"))
            .m_257737_(() -> new ItemStack(CELLS.get("1k").get()))
            .m_257501_((parameters, output) -> ITEMS.getEntries().forEach(entry -> output.m_246326_(entry.get())))
            .m_257652_());
    }

    public TE() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RecipeConfig.SPEC);
        CraftingHelper.register(RecipeConfig.SERIALIZER);
        PartModels.registerModels(ArcaneTerminalPart.FACE);
        PartModels.registerModels(VisInterfacePart.MODELS);

        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        Machines.register(bus);
        // All static fields are initialised before the constructor runs, so every entry above is
        // already queued when ITEMS and TABS attach to the bus.
        ITEMS.register(bus);
        TABS.register(bus);
        WorkMenu.MENUS.register(bus);
        bus.addListener(this::registerKeys);
        bus.addListener(this::setup);
    }

    private void registerKeys(RegisterEvent event) {
        // RegisterEvent fires once for each registry. Acting only on the ae2 "keytypes" registry
        // registers the key type exactly once, while that registry is open.
        if (event.getRegistryKey().m_135782_().equals(new ResourceLocation("ae2", "keytypes"))) {
            AEKeyTypes.register(EssentiaKeyType.INSTANCE);
        }
    }

    private void setup(FMLCommonSetupEvent event) {
        // The registrations go through enqueueWork, so they run on the main thread after parallel
        // setup rather than on a worker thread.
        event.enqueueWork(() -> {
            EssentiaBus.register();
            ContainerItemStrategy.register(EssentiaKeyType.INSTANCE, EssentiaKey.class, new ContainerStrategy());
            StorageCells.addCellHandler(new EssentiaCell.Handler());
            PatternDetailsHelper.registerDecoder(new ArcanePattern.Decoder());
            WirelessBackpack.register();
            EssentiaStorageApi.register(new ResourceLocation(ID, "network_machines"), (entity, side) -> {
                if (entity instanceof NetworkMachine machine) {
                    // The essentia vibration chamber gets null; every other network machine gets
                    // EssentiaStorageApi.empty(). Entities that are not a NetworkMachine also get
                    // null.
                    return machine.kind().equals("essentia_vibration_chamber") ? null : EssentiaStorageApi.empty();
                }
                return null;
            });
        });
    }
}
