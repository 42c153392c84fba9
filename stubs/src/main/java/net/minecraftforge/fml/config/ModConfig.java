// Stand-in for Forge's ModConfig: only what this mod calls.
package net.minecraftforge.fml.config;

import java.util.ArrayList;
import java.util.List;

public record ModConfig(Type getType, IConfigSpec getSpec, String getFileName) {
    public static final List<ModConfig> REGISTERED = new ArrayList<>();

    public enum Type { CLIENT, SERVER }
}
