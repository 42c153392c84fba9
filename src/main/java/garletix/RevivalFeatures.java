/*
 * Declares four revival feature switches in a server config and derives the combined checks used
 * by recipes, items and cell tiers. Each option takes its default from
 * RevivalConfig.Defaults.BENEFIT, with the profile supplied from TCConfig's server revival
 * settings. The derived checks chain the options: extended cells need 256k, charging needs
 * wireless, and wireless also needs the legacy arcane_terminal recipe option. register() is called
 * from the TE constructor to attach the config file and the recipe gating.
 */
package garletix;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import tc4revival.config.TCConfig;

import thaumcraft.api.config.FeatureRecipes;
import thaumcraft.api.config.MigratingConfigSpec;
import thaumcraft.api.config.RevivalConfig;

/** Unified feature switches. The legacy extended-cells option migrates into these states. */
public final class RevivalFeatures {
    public static final RevivalConfig CONFIG;
    public static final ForgeConfigSpec SPEC;
    public static final RevivalConfig.Option CELLS_256K;
    public static final RevivalConfig.Option EXTENDED_CELLS;
    public static final RevivalConfig.Option WIRELESS_ARCANE;
    public static final RevivalConfig.Option VIS_CHARGING;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        CONFIG = new RevivalConfig(builder, true, () -> TCConfig.SERVER.revival.profile());
        CELLS_256K = CONFIG.feature("storage.cells_256k",
                "256k 源质存储元件；关闭时旧元件只允许取出已有源质。",
                "256k essentia cells; disabled existing cells allow extraction only.",
                RevivalConfig.Defaults.BENEFIT);
        EXTENDED_CELLS = CONFIG.feature("storage.extended_cells",
                "1024k 及以上、量子和奇点存储；依赖 256k 开关，旧元件只允许取出。",
                "1024k+, quantum and singularity storage; requires 256k cells. Disabled "
                        + "existing cells allow extraction only.",
                RevivalConfig.Defaults.BENEFIT);
        WIRELESS_ARCANE = CONFIG.feature("crafting.wireless_arcane_terminal",
                "无线奥术终端；仍需原有奥术终端配方开关及 AE 网络。关闭时保留库存。",
                "Wireless arcane terminal; requires the legacy arcane-terminal crafting "
                        + "option and an AE network. Stored inventory is retained.",
                RevivalConfig.Defaults.BENEFIT);
        VIS_CHARGING = CONFIG.feature("crafting.vis_charging_card",
                "无线终端魔力充能卡；依赖无线奥术终端，关闭后已安装卡不充能。",
                "Wireless terminal vis charging card; requires the wireless arcane terminal. "
                        + "Installed cards stop charging when disabled.",
                RevivalConfig.Defaults.BENEFIT);
        SPEC = builder.build();
        // bind runs after build so the options are tied to the finished spec.
        CONFIG.bind(SPEC);
    }

    private RevivalFeatures() {}

    public static void register() {
        // The migration maps the boolean crafting.extended_cells from the legacy common file onto
        // EXTENDED_CELLS' path in the new server file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER,
                new MigratingConfigSpec(SPEC)
                        .fromCommon("thaumicenergistics-common.toml")
                        .booleanOption("crafting.extended_cells", EXTENDED_CELLS.path()),
                "thaumicenergistics-revival-server.toml");
        FeatureRecipes.deferCondition(RecipeConfig.CONDITION);
        // Matches any recipe in this mod's namespace whose path contains 256k, such as
        // essentia_cell_256k or storage_component_256k. Paths like 1024k do not contain it and are
        // not gated here.
        FeatureRecipes.register(new ResourceLocation("thaumicenergistics:cells_256k"),
                id -> id.m_135827_().equals(TE.ID) && id.m_135815_().contains("256k"), CELLS_256K);
        // These two registrations pass the derived checks, not the raw options, so a recipe also
        // disappears when any switch it depends on is off.
        FeatureRecipes.register(new ResourceLocation("thaumicenergistics:wireless_arcane"),
                id -> id.m_135827_().equals(TE.ID) && id.m_135815_().equals("wireless_arcane_terminal"),
                RevivalFeatures::wireless);
        FeatureRecipes.register(new ResourceLocation("thaumicenergistics:vis_charging"),
                id -> id.m_135827_().equals(TE.ID) && id.m_135815_().equals("vis_charging_card"),
                RevivalFeatures::charging);
    }

    /**
     * Example: with 256k off, extended() is false even if EXTENDED_CELLS is on.
     */
    public static boolean extended() { return CELLS_256K.get() && EXTENDED_CELLS.get(); }
    public static boolean wireless() {
        return WIRELESS_ARCANE.get() && RecipeConfig.enabled("arcane_terminal");
    }
    public static boolean charging() { return wireless() && VIS_CHARGING.get(); }

    /**
     * Tier ids are the suffixes extracted by RecipeConfig.itemEnabled. Unlisted tiers such as 1k,
     * and any unknown id, are always enabled.
     */
    public static boolean tierEnabled(String id) {
        return switch (id) {
            case "256k" -> CELLS_256K.get();
            case "1024k", "4096k", "16384k", "quantum", "singularity" -> extended();
            default -> true;
        };
    }
}
