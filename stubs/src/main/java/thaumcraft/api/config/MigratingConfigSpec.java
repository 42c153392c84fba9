// Stand-in for Thaumcraft's MigratingConfigSpec: only what this mod calls.
package thaumcraft.api.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

// On load, options not yet in the file are taken from the older common file beside it: the spec's own paths as
// they are, each old boolean path into its new on/off path. The file is saved when something was taken.
public final class MigratingConfigSpec implements IConfigSpec {
    public final ForgeConfigSpec spec;
    public String commonFile;
    public final Map<String, String> booleans = new LinkedHashMap<>();

    public MigratingConfigSpec(ForgeConfigSpec spec) { this.spec = spec; }

    @Override
    public void acceptConfig(CommentedConfig data) {
        if (commonFile != null && data instanceof FileConfig file) {
            CommentedFileConfig common = CommentedFileConfig.builder(file.getNioPath().resolveSibling(commonFile), TomlFormat.instance())
                    .onFileNotFound(FileNotFoundAction.READ_NOTHING).build();
            common.load();
            boolean taken = false;
            for (var path : spec.paths) if (!data.contains(path) && common.contains(path)) taken |= data.set(path, common.get(path)) == null;
            for (var entry : booleans.entrySet()) if (!data.contains(entry.getValue()) && common.get(entry.getKey()) instanceof Boolean on)
                taken |= data.set(entry.getValue(), on ? "on" : "off") == null;
            if (taken) file.save();
        }
        spec.acceptConfig(data);
    }

    public MigratingConfigSpec fromCommon(String file) { commonFile = file; return this; }
    public MigratingConfigSpec booleanOption(String oldPath, String newPath) { booleans.put(oldPath, newPath); return this; }
}
