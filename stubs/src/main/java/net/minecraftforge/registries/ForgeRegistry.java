// Stand-in for Forge's ForgeRegistry: only what this mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    // Every registry by its key's location, in creation order.
    public static final Map<ResourceLocation, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key.m_135782_(),
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    @Override
    public void register(ResourceLocation id, V value) {
        if (values.containsKey(id) || keys.containsKey(value))
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.m_135782_());
        values.put(id, value);
        keys.put(value, id);
    }

    @Override public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
    /**
     * A missing id gives null. Forge's defaulted registries, such as items, return their default
     * entry instead.
     */
    @Override public V getValue(ResourceLocation id) { return values.get(id); }
    @Override public ResourceLocation getKey(V value) { return keys.get(value); }
    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(values.keySet()); }
    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(values.values()); }
}
