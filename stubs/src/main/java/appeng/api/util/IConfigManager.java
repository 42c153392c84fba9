// Stand-in for AE2's IConfigManager: only what this mod calls.
package appeng.api.util;

import net.minecraft.nbt.CompoundTag;

import appeng.api.config.Setting;

public interface IConfigManager {
    <T extends Enum<T>> void registerSetting(Setting<T> setting, T defaultValue);
    <T extends Enum<T>> T getSetting(Setting<T> setting);
    <T extends Enum<T>> void putSetting(Setting<T> setting, T value);
    void writeToNBT(CompoundTag tag);
    boolean readFromNBT(CompoundTag tag);
}
