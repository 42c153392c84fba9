/*
 * Combines twelve legacy per-feature crafting switches with the revival feature states and exposes
 * the result as a recipe condition. The static block builds one world-restart boolean per name
 * under "crafting", and enabled() answers either from RevivalFeatures or from these options.
 * Recipe JSON names the condition by CONDITION with a "feature" string, and SERIALIZER turns that
 * into an Enabled record whose test calls enabled(). itemEnabled() separately decides which
 * registered items the creative tab shows.
 */
package garletix;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/** Legacy-compatible recipe and item switches combined with global revival states. */
public final class RecipeConfig {
    /**
     * Insertion order follows the name array, so the generated config lists the options in that
     * order.
     */
    private static final Map<String, ForgeConfigSpec.BooleanValue> OPTIONS = new LinkedHashMap<>();
    public static final ForgeConfigSpec SPEC;
    public static final ResourceLocation CONDITION =
            new ResourceLocation(TE.ID, "feature_enabled");
    /**
     * Writes and reads only the "feature" member, and read builds the Enabled record from it.
     */
    public static final IConditionSerializer<Enabled> SERIALIZER = new IConditionSerializer<>() {
        @Override
        public ResourceLocation getID() {
            return CONDITION;
        }

        @Override
        public void write(JsonObject json, Enabled value) {
            json.addProperty("feature", value.feature());
        }

        @Override
        public Enabled read(JsonObject json) {
            return new Enabled(GsonHelper.m_13906_(json, "feature"));
        }
    };

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("crafting");
        for (String name : new String[] {"arcane_assembler", "arcane_terminal", "essentia_cells",
                "essentia_provider", "vibration_chamber", "golem_backpack", "infusion_provider",
                "vis_interface", "gearbox", "quartz_duplication", "wrench_focus",
                "thaumcraft_facades"}) {
            OPTIONS.put(name, builder.comment(
                            "原有合成选项：" + description(name) + "。布尔值，默认 true；不随新增功能模式变化。修改后重启世界。",
                            "Legacy crafting option: " + name + ". Boolean, default true; unaffected by revival "
                                    + "profiles. Restart the world after editing.")
                    .worldRestart().define(name, true));
        }
        builder.pop();
        SPEC = builder.build();
    }

    /**
     * Supplies the Chinese label for each option. thaumcraft_facades, the last name in the array,
     * falls to the default branch.
     */
    private static String description(String id) {
        return switch (id) {
            case "arcane_assembler" -> "奥术装配室与知识刻印设备";
            case "arcane_terminal" -> "奥术终端";
            case "essentia_cells" -> "源质元件与组件";
            case "essentia_provider" -> "源质供应器";
            case "vibration_chamber" -> "源质共振室";
            case "golem_backpack" -> "傀儡无线背包";
            case "infusion_provider" -> "注魔供应器";
            case "vis_interface" -> "魔力中继接口";
            case "gearbox" -> "铁与神秘齿轮箱";
            case "quartz_duplication" -> "石英增殖";
            case "wrench_focus" -> "扳手核心";
            default -> "神秘方块立面";
        };
    }

    /**
     * Four revival ids bypass the legacy map. Any other id uses its option: the configured value
     * once SPEC is loaded, or its default of true before that. An id with no option, such as a
     * typo, yields false.
     */
    public static boolean enabled(String id) {
        return switch (id) {
            case "extended_cells" -> RevivalFeatures.extended();
            case "cells_256k" -> RevivalFeatures.CELLS_256K.get();
            case "wireless_arcane_terminal" -> RevivalFeatures.wireless();
            case "vis_charging_card" -> RevivalFeatures.charging();
            default -> {
                ForgeConfigSpec.BooleanValue option = OPTIONS.get(id);
                yield option != null
                        && (SPEC.isLoaded() ? option.get() : option.getDefault());
            }
        };
    }

    public static boolean itemEnabled(String id) {
        if (id.equals("essentia_ampoule")) {
            return false;
        }
        if (id.equals("wireless_arcane_terminal")) {
            return RevivalFeatures.wireless();
        }
        if (id.equals("vis_charging_card")) {
            return RevivalFeatures.charging();
        }
        // The tier is the text after the last underscore. essentia_cell_1024k gives 1024k, which
        // needs extended cells, while essentia_cell_1k gives 1k and falls through to true.
        if (id.startsWith("essentia_cell_") || id.startsWith("storage_component_")) {
            return RevivalFeatures.tierEnabled(id.substring(id.lastIndexOf('_') + 1));
        }
        return true;
    }

    public record Enabled(String feature) implements ICondition {
        @Override
        public ResourceLocation getID() {
            return CONDITION;
        }

        @Override
        public boolean test(ICondition.IContext context) {
            return RecipeConfig.enabled(feature);
        }
    }
}
