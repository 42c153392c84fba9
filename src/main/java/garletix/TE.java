/*
 * Mod entry point that registers items, a creative tab, configs and packets, and hooks the mod
 * into the AE2 and Thaumcraft APIs. Items are queued in the static block when the class loads, and
 * the constructor attaches the deferred registers, listeners and configs to the mod event bus.
 * Wiring that needs the real Item instances waits for common setup, where upgrade limits, the menu
 * opener, storage handlers and essentia providers are installed. RecipeConfig.itemEnabled filters
 * what the creative tab shows, so disabled features stay registered but hidden.
 */
package garletix;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.features.GridLinkables;
import appeng.api.parts.PartModels;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.storage.StorageCells;
import appeng.api.upgrades.Upgrades;
import appeng.core.definitions.AEItems;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.menu.MenuOpener;

import java.util.LinkedHashMap;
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
import garletix.crafting.WirelessQuantumLink;
import garletix.crafting.WorkHost;
import garletix.crafting.WorkMenu;
import garletix.essentia.ContainerStrategy;
import garletix.essentia.EssentiaAmpoule;
import garletix.essentia.EssentiaBus;
import garletix.essentia.EssentiaKey;
import garletix.essentia.EssentiaKeyType;
import garletix.golem.InterfaceEssentia;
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
import thaumcraft.api.config.MigratingConfigSpec;
import thaumcraft.api.golems.GolemEssentiaProviders;

@Mod(TE.ID)
public final class TE {
    public static final String ID = "thaumicenergistics";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, ID);
    /**
     * The ampoule item is registered, but itemEnabled always hides it from the tab.
     */
    public static final RegistryObject<Item> AMPOULE =
            ITEMS.register("essentia_ampoule", EssentiaAmpoule::new);
    /**
     * Cells are keyed by tier id and materials by registry name; the tab icon and setup look items
     * up here by those keys.
     */
    public static final Map<String, RegistryObject<Item>> CELLS = new LinkedHashMap<>();
    public static final Map<String, RegistryObject<Item>> MATERIALS = new LinkedHashMap<>();

    static {
        // Registers one cell item per CellTier, named essentia_cell_ plus the tier id.
        for (CellTier tier : CellTier.ALL) {
            CELLS.put(tier.id(),
                    ITEMS.register("essentia_cell_" + tier.id(), () -> new EssentiaCell(tier)));
        }
        for (String name : new String[] {"storage_casing", "diffusion_core", "coalescence_core",
                "iron_gear", "arcane_pattern"}) {
            MATERIALS.put(name, ITEMS.register(name, () -> new Item(new Item.Properties())));
        }
        MATERIALS.put("encoded_arcane_pattern",
                ITEMS.register("encoded_arcane_pattern", ArcanePatternItem::new));
        MATERIALS.put("wireless_arcane_terminal",
                ITEMS.register("wireless_arcane_terminal", WirelessArcaneTerminalItem::new));
        MATERIALS.put("vis_charging_card", ITEMS.register("vis_charging_card", () ->
                Upgrades.createUpgradeCardItem(new Item.Properties())));
        MATERIALS.put("knowledge_core", ITEMS.register("knowledge_core", KnowledgeCore::new));
        MATERIALS.put("cell_microscope", ITEMS.register("cell_microscope", CellMicroscope::new));
        MATERIALS.put("wrench_focus", ITEMS.register("wrench_focus", WrenchFocus::new));
        MATERIALS.put("golem_wireless_backpack",
                ITEMS.register("golem_wireless_backpack", WirelessBackpack::new));
        // Storage components skip creative tiers and the quantum and singularity tiers, so those
        // tiers get no storage_component_ item.
        for (CellTier tier : CellTier.ALL) {
            if (!tier.creative() && !tier.id().equals("quantum") && !tier.id().equals("singularity")) {
                final String id = "storage_component_" + tier.id();
                MATERIALS.put(id, ITEMS.register(id, () -> new Item(new Item.Properties())));
            }
        }
        // The icon looks up the "1k" cell, so CellTier.ALL must contain that id. Display items are
        // every ITEMS entry that itemEnabled accepts, checked when the tab contents are built.
        TABS.register("main", () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.thaumicenergistics"))
                .m_257737_(() -> new ItemStack(CELLS.get("1k").get()))
                .m_257501_((params, output) -> ITEMS.getEntries().stream()
                        .filter(entry -> RecipeConfig.itemEnabled(entry.getId().m_135815_()))
                        .forEach(entry -> output.m_246326_(entry.get())))
                .m_257652_());
    }

    public TE() {
        RevivalFeatures.register();
        GhostRecipePacket.register();
        TerminalRecipePacket.register();
        // The legacy recipe switches get their own server file, migrated from the older common
        // file. RevivalFeatures.register adds a second server file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER,
                new MigratingConfigSpec(RecipeConfig.SPEC).fromCommon("thaumicenergistics-common.toml"),
                ID + "-server.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // Registering SERIALIZER lets recipe JSON use the feature_enabled condition read by
        // RecipeConfig.Enabled.
        CraftingHelper.register(RecipeConfig.SERIALIZER);
        PartModels.registerModels(ArcaneTerminalPart.BASE, ArcaneTerminalPart.FACE,
                ArcaneTerminalPart.FACE_OFF);
        PartModels.registerModels(VisInterfacePart.MODELS);
        // The deferred registers only take effect once they are attached to this mod event bus.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        Machines.register(bus);
        ITEMS.register(bus);
        TABS.register(bus);
        WorkMenu.MENUS.register(bus);
        bus.addListener(this::registerKeys);
        bus.addListener(this::setup);
    }

    /**
     * RegisterEvent fires once per registry, so this returns early for all but the ae2 key types
     * registry and registers the essentia key type once.
     */
    private void registerKeys(RegisterEvent event) {
        if (!event.getRegistryKey().m_135782_().equals(new ResourceLocation("ae2", "keytypes"))) {
            return;
        }
        AEKeyTypes.register(EssentiaKeyType.INSTANCE);
    }

    private void setup(FMLCommonSetupEvent event) {
        // enqueueWork defers the body to the main thread after parallel setup, when the Item
        // objects from the deferred registers can be fetched.
        event.enqueueWork(() -> {
            Item wirelessTerminal = MATERIALS.get("wireless_arcane_terminal").get();
            GridLinkables.register(wirelessTerminal, WirelessTerminalItem.LINKABLE_HANDLER);
            // The numbers are install limits. The terminal accepts one vis charging card, two
            // energy cards and one quantum card, and the arcane assembler accepts five speed
            // cards.
            Upgrades.add(MATERIALS.get("vis_charging_card").get(), wirelessTerminal, 1);
            Upgrades.add(AEItems.ENERGY_CARD, wirelessTerminal, 2);
            // The quantum link card is optional; when card() returns null, no upgrade rule is
            // added for it.
            Item quantumCard = WirelessQuantumLink.card();
            if (quantumCard != null) {
                Upgrades.add(quantumCard, wirelessTerminal, 1);
            }
            Upgrades.add(AEItems.SPEED_CARD, Machines.ALL.get("arcane_assembler").get(), 5);
            // The opener succeeds only when the locator yields a WorkHost and the player is a
            // ServerPlayer. Otherwise it returns false and the terminal menu is not opened.
            MenuOpener.addOpener(WorkMenu.TERMINAL.get(), (player, locator, returning) -> {
                WorkHost host = locator.locate(player, WorkHost.class);
                if (host == null || !(player instanceof ServerPlayer server)) {
                    return false;
                }
                ArcaneTerminalMenu.open(server, host);
                return true;
            });
            EssentiaBus.register();
            GolemEssentiaProviders.register(new ResourceLocation(ID, "me_interface"),
                    InterfaceEssentia::find);
            ContainerItemStrategy.register(EssentiaKeyType.INSTANCE, EssentiaKey.class,
                    new ContainerStrategy());
            StorageCells.addCellHandler(new EssentiaCell.Handler());
            PatternDetailsHelper.registerDecoder(new ArcanePattern.Decoder());
            WirelessBackpack.register();
            // Network machines other than the vibration chamber get EssentiaStorageApi.empty() as
            // their storage. The vibration chamber and every other block entity get null from this
            // provider.
            EssentiaStorageApi.register(new ResourceLocation(ID, "network_machines"), (entity, side) ->
                    entity instanceof NetworkMachine machine
                            && !machine.kind().equals("essentia_vibration_chamber")
                            ? EssentiaStorageApi.empty() : null);
        });
    }
}
