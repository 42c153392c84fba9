// Stand-in for Forge's ModLoadingContext: only what this mod calls.
package net.minecraftforge.fml;

import java.util.Locale;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /**
     * A fixed default here, where Forge takes the id of the mod being loaded.
     */
    public String activeMod = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ModConfig.REGISTERED.add(new ModConfig(type, spec, fileName));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        registerConfig(type, spec, activeMod + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }
}
