// Stand-in for Thaumcraft's RevivalConfig: only what this mod calls.
package thaumcraft.api.config;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;

// Feature options: "on"/"off" in the config wins, "profile" follows the revival profile's default.
public final class RevivalConfig {
    public enum Profile { CLASSIC, REVIVAL }
    public enum Defaults { BENEFIT }

    private final ForgeConfigSpec.Builder builder;
    private final Supplier<Profile> profile;
    private ForgeConfigSpec spec;

    public RevivalConfig(ForgeConfigSpec.Builder builder, boolean server, Supplier<Profile> profile) { this.builder = builder; this.profile = profile; }

    public Option feature(String path, String zh, String en, Defaults defaults) { return new Option(path, builder.comment(zh, en).define(path, "profile"), defaults); }
    public void bind(ForgeConfigSpec spec) { this.spec = spec; }

    public final class Option implements Supplier<Boolean> {
        private final String path;
        private final ForgeConfigSpec.ConfigValue<String> value;
        private final Defaults defaults;

        Option(String path, ForgeConfigSpec.ConfigValue<String> value, Defaults defaults) { this.path = path; this.value = value; this.defaults = defaults; }

        public String path() { return path; }

        @Override
        public Boolean get() {
            String set = spec != null && spec.isLoaded() ? value.get() : "profile";
            return set.equals("on") || !set.equals("off") && profile.get() == Profile.REVIVAL;
        }
    }
}
