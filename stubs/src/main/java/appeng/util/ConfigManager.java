// Stand-in for AE2's ConfigManager: only what this mod calls.
package appeng.util;

import appeng.api.config.Setting;
import appeng.api.util.IConfigManager;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class ConfigManager implements IConfigManager {
    private final Map<Setting<?>, Enum<?>> settings = new LinkedHashMap<>();
    private final Runnable listener;

    public ConfigManager(Runnable listener) { this.listener = listener; }

    @Override public <T extends Enum<T>> void registerSetting(Setting<T> setting, T defaultValue) { settings.put(setting, defaultValue); }
    @Override public <T extends Enum<T>> T getSetting(Setting<T> setting) { return setting.getEnumClass().cast(settings.get(setting)); }
    /**
     * A setting that was never registered is simply stored here, unlike AE2's ConfigManager, which
     * throws for it.
     */
    @Override public <T extends Enum<T>> void putSetting(Setting<T> setting, T value) { settings.put(setting, value); listener.run(); }
    @Override public void writeToNBT(CompoundTag tag) { settings.forEach((s, v) -> tag.m_128359_(s.getName(), v.name())); }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean readFromNBT(CompoundTag tag) {
        boolean changed = false;
        for (Map.Entry<Setting<?>, Enum<?>> e : settings.entrySet()) {
            if (!tag.m_128441_(e.getKey().getName())) continue;
            try {
                e.setValue(Enum.valueOf((Class) e.getKey().getEnumClass(), tag.m_128461_(e.getKey().getName())));
                changed = true;
            } catch (IllegalArgumentException unknown) {
                // An unknown value keeps the current setting.
            }
        }
        return changed;
    }
}
