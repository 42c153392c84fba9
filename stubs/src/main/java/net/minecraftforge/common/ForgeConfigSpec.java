// Stand-in for Forge's ForgeConfigSpec: only what this mod calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec {
    private CommentedConfig data;
    public final List<List<String>> paths = new ArrayList<>();

    @Override
    public void acceptConfig(CommentedConfig data) { this.data = data; }
    public boolean isLoaded() { return data != null; }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comment lines and the world-restart flag are ignored here. Forge stores them in the spec
         * and writes the comments into the config file.
         */
        public Builder comment(String... lines) { return this; }
        public Builder worldRestart() { return this; }
        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue)); }
        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(new ConfigValue<>(path(name), defaultValue)); }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(List.of(name.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec();
            values.forEach(value -> { value.spec = spec; spec.paths.add(value.path); });
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T getDefault() { return defaultValue; }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.data == null) throw new IllegalStateException("Config " + path + " read before it was loaded");
            Object value = spec.data.get(path);
            return defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue); }
    }
}
