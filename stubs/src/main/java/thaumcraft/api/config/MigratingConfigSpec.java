// Stand-in for Thaumcraft's MigratingConfigSpec: only what this mod calls.
package thaumcraft.api.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

/** A spec that, on load, takes options from an older file: old boolean path to new path. */
public final class MigratingConfigSpec implements IConfigSpec {
    public final ForgeConfigSpec spec;
    public String commonFile;
    public final Map<String, String> booleans = new LinkedHashMap<>();

    public MigratingConfigSpec(ForgeConfigSpec spec) { this.spec = spec; }

    @Override
    public void acceptConfig(CommentedConfig data) { spec.acceptConfig(data); }

    public MigratingConfigSpec fromCommon(String file) { commonFile = file; return this; }
    public MigratingConfigSpec booleanOption(String oldPath, String newPath) { booleans.put(oldPath, newPath); return this; }
}
