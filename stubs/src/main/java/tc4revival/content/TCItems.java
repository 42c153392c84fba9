// Stand-in for Thaumcraft's TCItems: only what this mod calls.
package tc4revival.content;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// Thaumcraft's own items, registered under "thaumcraft" when this class loads.
public final class TCItems {
    public static final RegistryObject<Item> EMPTY_PHIAL = item("phial", EssentiaPhialItem::new);
    public static final RegistryObject<Item> FILLED_PHIAL = item("filled_phial", EssentiaPhialItem::new);
    public static final RegistryObject<Item> ESSENTIA_JAR = item("jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> FILLED_ESSENTIA_JAR = item("filled_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> VOID_JAR = item("void_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> FILLED_VOID_JAR = item("filled_void_jar", EssentiaJarItem::new);
    public static final RegistryObject<Item> CASTING_WAND = item("wand", CastingWandItem::new);
    public static final RegistryObject<Item> ARCANE_WORKBENCH = item("arcane_workbench", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ADVANCED_ALCHEMICAL_CONSTRUCT = item("advanced_alchemical_construct", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> AUTOMATION_CORE = item("automation_core", thaumcraft.api.wands.AutomationCore::new);
    public static final RegistryObject<Item> JAR_LABEL = item("jar_label", () -> new Item(new Item.Properties()));

    private static RegistryObject<Item> item(String name, Supplier<Item> factory) {
        ResourceLocation id = new ResourceLocation("thaumcraft", name);
        ForgeRegistries.ITEMS.register(id, factory.get());
        return RegistryObject.create(id, ForgeRegistries.ITEMS);
    }
}
