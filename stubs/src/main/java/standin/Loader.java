// Stand-in for the Forge mod loader's start: it does Forge's part of loading the mod, and no more.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;

import appeng.client.gui.me.items.PatternEncodingTermScreen;
import appeng.client.gui.style.StyleManager;
import appeng.menu.me.items.PatternEncodingTermMenu;

import mezz.jei.api.IModPlugin;

import org.spongepowered.asm.mixin.MixinEnvironment;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import tc4revival.client.GolemRenderer;
import tc4revival.content.TCEntities;

// Client and integrated server in one JVM, as single player runs. load() loads the mod
// once per JVM (tests call it); main loads it and prints what it registered.
public final class Loader {
    // The package scanned for the @Mod class, @Mod.EventBusSubscriber classes and the @JeiPlugin.
    static final String MOD_PACKAGE = "garletix";
    // Forge fills blocks before items, and items before what is built from them.
    static final List<String> REGISTRY_ORDER = List.of("minecraft:block", "minecraft:fluid", "minecraft:item",
            "minecraft:block_entity_type", "minecraft:menu", "minecraft:creative_mode_tab");
    public static final ResourceLocation AE2_KEY_TYPES = new ResourceLocation("ae2", "keytypes");
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    // The server-side player of this JVM's client (NetworkHooks.openScreen sets it): packets, slot clicks, buttons and
    // AE2's client actions from the client reach the server as this player.
    public static ServerPlayer clientPlayer;
    public static String modId;
    public static Object mod;
    public static EntityRenderersEvent.RegisterRenderers renderers;
    public static ModelEvent.RegisterAdditional models;
    public static RegisterColorHandlersEvent.Item itemColors;
    public static final Map<EntityType<?>, LivingEntityRenderer<?, ?>> entityRenderers = new HashMap<>();
    private static boolean loaded;
    private static Throwable failure;

    private Loader() {}

    public static void main(String[] args) {
        load();
        print(System.out);
    }

    public static synchronized void load() {
        if (failure != null) throw new IllegalStateException("Loading the mod failed earlier in this JVM", failure);
        if (loaded) return;
        loaded = true;
        try {
            ClassLoader classes = Loader.class.getClassLoader();
            // Vanilla's bootstrap: its objects exist before any mod is loaded.
            for (String vanilla : List.of("level.block.Blocks", "level.material.Fluids", "item.Items"))
                Class.forName("net.minecraft.world." + vanilla, true, classes);
            List<Class<?>> mods = annotated(classes, Mod.class), subscribers = annotated(classes, Mod.EventBusSubscriber.class);
            if (mods.size() != 1) throw new IllegalStateException("Expected one @Mod class under " + MOD_PACKAGE + ", found " + mods);
            modId = mods.get(0).getAnnotation(Mod.class).value();
            ModLoadingContext.get().activeMod = modId;
            mod = mods.get(0).getDeclaredConstructor().newInstance();
            for (Class<?> subscriber : subscribers) {
                Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                // The sides in value() are not checked, so client-only subscribers are registered
                // too. Forge skips a subscriber whose sides leave out the running dist.
                if (annotation.modid().isEmpty() || annotation.modid().equals(modId)) annotation.bus().bus().register(subscriber);
            }
            // All configs load here, right after the mod's constructor, and all from one folder.
            // Forge reads server configs from each world's serverconfig folder when that world
            // loads.
            loadConfigs(Path.of(System.getProperty("standin.config", "config")));

            IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
            List<ResourceLocation> registries = new ArrayList<>(ForgeRegistry.REGISTRIES.keySet());
            registries.sort((a, b) -> Integer.compare(rank(a), rank(b)));
            for (ResourceLocation registry : registries) bus.post(new RegisterEvent(ForgeRegistry.REGISTRIES.get(registry).getRegistryKey()));
            bus.post(new RegisterEvent(ResourceKey.m_135788_(AE2_KEY_TYPES)));

            FMLCommonSetupEvent common = new FMLCommonSetupEvent();
            bus.post(common);
            common.work.forEach(Runnable::run);
            FMLClientSetupEvent client = new FMLClientSetupEvent();
            bus.post(client);
            client.work.forEach(Runnable::run);
            bus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
            // Thaumcraft's client gives the golem its renderer; mods then add their layers to it.
            entityRenderers.put(TCEntities.GOLEM.get(), new GolemRenderer());
            bus.post(new EntityRenderersEvent.AddLayers(entityRenderers));
            // AE2's client registers its screens: the pattern encoding terminal's is the one the mod adds a tab to.
            MenuScreens.m_96206_(PatternEncodingTermMenu.TYPE, (PatternEncodingTermMenu menu, Inventory inventory, Component title) ->
                    new PatternEncodingTermScreen<>(menu, inventory, title, StyleManager.loadStyleDoc("/screens/terminals/pattern_encoding_terminal.json")));
            bus.post(models = new ModelEvent.RegisterAdditional());
            bus.post(itemColors = new RegisterColorHandlersEvent.Item());
            // This event fires once, at load. Forge fires RegisterCommandsEvent each time a server
            // builds its commands, which happens at startup and on reload.
            MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));

            // Only these two plugin hooks run, and they get empty registrations. JEI calls many
            // more IModPlugin methods.
            for (Class<?> type : annotated(classes, JeiPlugin.class)) {
                IModPlugin plugin = (IModPlugin) type.getDeclaredConstructor().newInstance();
                plugin.registerIngredients(new IModIngredientRegistration() {});
                plugin.registerRecipeTransferHandlers(new IRecipeTransferRegistration() {});
            }
            // Loads every mixin target, so that a mixin that fails to apply fails the load.
            MixinEnvironment.getCurrentEnvironment().audit();
        } catch (ReflectiveOperationException | RuntimeException | Error e) {
            failure = e;
            throw new IllegalStateException("Loading the mod failed", e);
        }
    }

    // Reads every registered config from dir/<file name> (TOML); a missing file leaves the defaults.
    public static void loadConfigs(Path dir) {
        for (ModConfig config : ModConfig.REGISTERED) {
            CommentedFileConfig data = CommentedFileConfig.builder(dir.resolve(config.getFileName()), TomlFormat.instance())
                    .onFileNotFound(FileNotFoundAction.READ_NOTHING).sync().build();
            data.load();
            config.getSpec().acceptConfig(data);
        }
    }

    private static int rank(ResourceLocation registry) {
        int rank = REGISTRY_ORDER.indexOf(registry.toString());
        return rank < 0 ? REGISTRY_ORDER.size() : rank;
    }

    public static void print(PrintStream out) {
        for (ForgeRegistry<?> registry : ForgeRegistry.REGISTRIES.values()) {
            List<String> ids = registry.getKeys().stream().filter(id -> id.m_135827_().equals(modId)).map(String::valueOf).toList();
            out.println("registry " + registry.getRegistryKey().m_135782_() + " (" + ids.size() + ")");
            ids.forEach(id -> out.println("  " + id));
        }
        ModConfig.REGISTERED.forEach(c -> out.println("config " + c.getType() + " " + c.getFileName()));
        CraftingHelper.REGISTERED.keySet().forEach(id -> out.println("recipe condition " + id));
        NetworkRegistry.REGISTERED.forEach(channel -> out.println("channel " + channel));
        COMMANDS.getRoot().getChildren().forEach(node -> out.println("command /" + node.getName()));
        renderers.blockEntities.keySet().forEach(type -> out.println("block entity renderer " + ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type)));
        entityRenderers.values().forEach(r -> r.layers.forEach(layer -> out.println("entity layer " + layer.getClass().getName())));
        models.models.forEach(model -> out.println("additional model " + model));
        itemColors.colors.keySet().forEach(item -> out.println("item colour " + describe(item)));
        IRecipeTransferRegistration.REGISTERED.forEach(handler -> out.println("jei transfer handler " + handler.getContainerClass().getSimpleName()
                + " <- " + handler.getRecipeType()));
        // What the mod handed to AE2 and Thaumcraft: each host keeps it in a static REGISTERED collection.
        for (String host : List.of("appeng.api.stacks.AEKeyTypes", "appeng.api.storage.StorageCells",
                "appeng.api.crafting.PatternDetailsHelper", "appeng.api.behaviors.ContainerItemStrategy",
                "appeng.api.behaviors.StackImportStrategy", "appeng.api.behaviors.StackExportStrategy",
                "appeng.api.behaviors.ExternalStorageStrategy", "appeng.api.features.GridLinkables",
                "appeng.api.upgrades.Upgrades", "appeng.menu.MenuOpener", "appeng.api.parts.PartModels",
                "appeng.api.client.AEKeyRendering", "appeng.api.integrations.jei.IngredientConverters",
                "appeng.api.client.StorageCellModels", "net.minecraft.client.gui.screens.MenuScreens",
                "thaumcraft.api.aspects.EssentiaStorageApi", "thaumcraft.api.golems.GolemEssentiaProviders",
                "thaumcraft.api.golems.GolemApi", "thaumcraft.api.config.FeatureRecipes")) {
            Collection<?> entries = registered(host);
            out.println(host.substring(host.lastIndexOf('.') + 1) + (entries == null ? ": keeps no REGISTERED collection" : " (" + entries.size() + ")"));
            if (entries != null) entries.forEach(entry -> out.println("  " + describe(entry)));
        }
    }

    private static Collection<?> registered(String host) {
        try {
            Object value = Class.forName(host, true, Loader.class.getClassLoader()).getField("REGISTERED").get(null);
            return value instanceof Map<?, ?> map ? map.entrySet() : value instanceof Collection<?> c ? c : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static String describe(Object value) {
        if (value instanceof Map.Entry<?, ?> entry) return describe(entry.getKey()) + " -> " + describe(entry.getValue());
        if (value instanceof Map<?, ?> map) return describe(map.entrySet());
        if (value instanceof Collection<?> c) return c.stream().map(Loader::describe).toList().toString();
        for (ForgeRegistry<?> registry : ForgeRegistry.REGISTRIES.values()) {
            ResourceLocation id = value == null ? null : ((ForgeRegistry<Object>) registry).getKey(value);
            if (id != null) return id.toString();
        }
        // Handlers print by class, not by identity.
        return String.valueOf(value).replaceAll("\\$\\$Lambda[^,\\]\\s]*", " (lambda)").replaceAll("@[0-9a-f]+\\b", "");
    }

    // The mod's classes whose bytes name the annotation, loaded (not initialized) and checked.
    private static List<Class<?>> annotated(ClassLoader loader, Class<? extends java.lang.annotation.Annotation> annotation)
            throws ClassNotFoundException {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        for (String name : modClasses(loader)) {
            try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null || !new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains(descriptor)) continue;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Forge finds annotated classes through its scan data, without loading them. Here a
            // byte search for the descriptor picks the candidates, and loading each one without
            // initialising it confirms the annotation.
            Class<?> type = Class.forName(name, false, loader);
            if (type.isAnnotationPresent(annotation)) found.add(type);
        }
        return found;
    }

    private static List<String> modClasses(ClassLoader loader) {
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader.getResources(MOD_PACKAGE))) {
                Path root = Path.of(url.toURI()).getParent();
                try (Stream<Path> files = Files.walk(root.resolve(MOD_PACKAGE))) {
                    files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                            .forEach(n -> names.add(n.substring(0, n.length() - 6).replace(root.getFileSystem().getSeparator(), ".")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return new ArrayList<>(names);
    }
}
