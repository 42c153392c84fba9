package garletix;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.features.GridLinkables;
import appeng.api.parts.PartModels;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.storage.StorageCells;
import appeng.api.upgrades.Upgrades;
import appeng.core.definitions.AEItems;
import appeng.menu.MenuOpener;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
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
import garletix.crafting.ArcaneTerminalMenu;
import garletix.crafting.ArcaneTerminalPart;
import garletix.crafting.GhostRecipePacket;
import garletix.crafting.TerminalRecipePacket;
import garletix.crafting.WorkHost;
import garletix.crafting.WorkMenu;
import garletix.essentia.ContainerStrategy;
import garletix.essentia.EssentiaAmpoule;
import garletix.essentia.EssentiaBus;
import garletix.essentia.EssentiaKey;
import garletix.essentia.EssentiaKeyType;
import garletix.golem.WirelessBackpack;
import garletix.item.ArcanePatternItem;
import garletix.item.CellMicroscope;
import garletix.item.KnowledgeCore;
import garletix.item.WirelessArcaneTerminalItem;
import garletix.item.WrenchFocus;
import garletix.machine.Machines;
import garletix.machine.NetworkMachine;
import garletix.machine.VisInterfacePart;
import garletix.storage.CellTier;
import garletix.storage.EssentiaCell;

import thaumcraft.api.aspects.EssentiaStorageApi;

@Mod("thaumicenergistics")
public final class TE {
    public static final String ID = "thaumicenergistics";
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, ID);

    public static final RegistryObject<Item> AMPOULE =
            ITEMS.register("essentia_ampoule", EssentiaAmpoule::new);
    public static final Map<String, RegistryObject<Item>> CELLS = new java.util.LinkedHashMap<>();
    public static final Map<String, RegistryObject<Item>> MATERIALS = new java.util.LinkedHashMap<>();

    static {
        for (CellTier tier : CellTier.ALL) {
            // One cell item is registered per tier, keyed by tier id. The tab icon below looks up
            // "1k", so that tier has to exist.
            CELLS.put(tier.id(), ITEMS.register("essentia_cell_" + tier.id(),
                    () -> new EssentiaCell(tier)));
        }
        for (var name : List.of("storage_casing", "diffusion_core", "coalescence_core", "iron_gear")) {
            MATERIALS.put(name, ITEMS.register(name, () -> new Item(new Item.Properties())));
        }
        MATERIALS.put("encoded_arcane_pattern",
                ITEMS.register("encoded_arcane_pattern", ArcanePatternItem::new));
        MATERIALS.put("wireless_arcane_terminal",
                ITEMS.register("wireless_arcane_terminal", WirelessArcaneTerminalItem::new));
        MATERIALS.put("vis_charging_card",
                ITEMS.register("vis_charging_card", () -> Upgrades.createUpgradeCardItem(
                        new Item.Properties())));
        MATERIALS.put("knowledge_core", ITEMS.register("knowledge_core", KnowledgeCore::new));
        MATERIALS.put("cell_microscope", ITEMS.register("cell_microscope", CellMicroscope::new));
        MATERIALS.put("wrench_focus", ITEMS.register("wrench_focus", WrenchFocus::new));
        MATERIALS.put("golem_wireless_backpack",
                ITEMS.register("golem_wireless_backpack", WirelessBackpack::new));
        // Components exist only for non-creative tiers other than quantum and singularity.
        for (CellTier tier : CellTier.ALL) {
            if (!tier.creative() && !tier.id().equals("quantum") && !tier.id().equals("singularity")) {
                var name = "storage_component_" + tier.id();
                MATERIALS.put(name, ITEMS.register(name, () -> new Item(new Item.Properties())));
            }
        }
        // These lambdas run after registration, when CELLS is filled and its items exist. The tab
        // lists items in registration order, minus any whose registry path
        // RecipeConfig.itemEnabled rejects.
        TABS.register("main", () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.thaumicenergistics"))
                .m_257737_(() -> new ItemStack(CELLS.get("1k").get()))
                .m_257501_((parameters, output) -> ITEMS.getEntries().stream()
                        .filter(entry -> RecipeConfig.itemEnabled(entry.getId().m_135815_()))
                        .forEach(entry -> output.m_246326_(entry.get())))
                .m_257652_());
    }

    public TE() {
        GhostRecipePacket.register();
        TerminalRecipePacket.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RecipeConfig.SPEC);
        // Registering the serializer lets recipe JSON use the thaumicenergistics:feature_enabled
        // condition backed by the config above.
        CraftingHelper.register(RecipeConfig.SERIALIZER);
        PartModels.registerModels(new ResourceLocation[]{
                ArcaneTerminalPart.BASE, ArcaneTerminalPart.FACE, ArcaneTerminalPart.FACE_OFF});
        PartModels.registerModels(VisInterfacePart.MODELS);
        IEventBus mod = FMLJavaModLoadingContext.get().getModEventBus();
        Machines.register(mod);
        // The deferred registers only create their entries once bound to the mod event bus.
        ITEMS.register(mod);
        TABS.register(mod);
        WorkMenu.MENUS.register(mod);
        mod.addListener(this::registerKeys);
        mod.addListener(this::setup);
    }

    private void registerKeys(RegisterEvent event) {
        // RegisterEvent fires once per registry, and the essentia key type is added only during
        // the ae2 keytypes pass.
        if (event.getRegistryKey().m_135782_()
                .equals(new ResourceLocation("ae2", "keytypes"))) {
            AEKeyTypes.register(EssentiaKeyType.INSTANCE);
        }
    }

    private void setup(FMLCommonSetupEvent event) {
        // Queued work runs after registration has finished, so every get() below resolves. It also
        // runs on the main thread instead of in parallel with other mods' setup.
        event.enqueueWork(() -> {
            Item wireless = MATERIALS.get("wireless_arcane_terminal").get();
            GridLinkables.register(wireless, appeng.items.tools.powered.WirelessTerminalItem.LINKABLE_HANDLER);
            // The wireless terminal accepts at most one vis charging card and two energy cards.
            // The arcane assembler accepts up to five speed cards.
            Upgrades.add(MATERIALS.get("vis_charging_card").get(), wireless, 1);
            Upgrades.add(AEItems.ENERGY_CARD, wireless, 2);
            Upgrades.add(AEItems.SPEED_CARD, Machines.ALL.get("arcane_assembler").get(), 5);
            // The opener yields false, so no menu opens, when the locator finds no WorkHost or the
            // player is not a server player.
            MenuOpener.addOpener(WorkMenu.TERMINAL.get(), (player, locator, returning) -> {
                var host = locator.locate(player, WorkHost.class);
                if (host != null && player instanceof ServerPlayer server) {
                    ArcaneTerminalMenu.open(server, host);
                    return true;
                }
                return false;
            });
            EssentiaBus.register();
            ContainerItemStrategy.register(EssentiaKeyType.INSTANCE, EssentiaKey.class,
                    new ContainerStrategy());
            StorageCells.addCellHandler(new EssentiaCell.Handler());
            PatternDetailsHelper.registerDecoder(new ArcanePattern.Decoder());
            WirelessBackpack.register();
            // Network machines other than the vibration chamber expose an empty essentia storage.
            // The vibration chamber and every other entity get null.
            EssentiaStorageApi.register(new ResourceLocation(ID, "network_machines"),
                    (entity, side) -> entity instanceof NetworkMachine machine
                            && !machine.kind().equals("essentia_vibration_chamber")
                                    ? EssentiaStorageApi.empty() : null);
        });
    }
}
