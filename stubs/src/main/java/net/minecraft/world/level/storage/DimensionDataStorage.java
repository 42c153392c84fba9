// Stand-in for Minecraft's DimensionDataStorage: only what this mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    public final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, key -> saved.containsKey(key) ? load.apply(saved.get(key)) : create.get());
    }

    /**
     * Each dirty entry's tag is kept in the saved map in memory. Minecraft writes it to a file
     * instead.
     */
    public void m_78151_() {
        cache.forEach((name, data) -> { if (data.m_77764_()) { saved.put(name, data.m_7176_(new CompoundTag())); data.m_77760_(false); } });
    }

    public void reload() { m_78151_(); cache.clear(); }
}
