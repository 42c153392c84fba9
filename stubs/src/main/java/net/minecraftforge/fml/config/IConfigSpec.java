// Stand-in for Forge's IConfigSpec: only what this mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    void acceptConfig(CommentedConfig data);
}
