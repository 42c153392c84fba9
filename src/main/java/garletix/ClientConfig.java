/*
 * Builds the client config spec with a single boolean, disable_gearbox_model, which defaults to
 * false; TE registers SPEC as this mod's CLIENT config.
 */
package garletix;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue DISABLE_GEARBOX_MODEL;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        DISABLE_GEARBOX_MODEL = builder
                .comment("禁用齿轮箱动态轴与齿轮模型，保留普通方块外壳；布尔值，默认 false；客户端即时生效。",
                        "Disable the animated gearbox shaft/gear model, retaining its ordinary block casing. "
                                + "Boolean; default false; client rendering updates immediately.")
                .define("disable_gearbox_model", false);
        // The spec is built only after define, so it includes the option and DISABLE_GEARBOX_MODEL
        // is tied to it.
        SPEC = builder.build();
    }
}
