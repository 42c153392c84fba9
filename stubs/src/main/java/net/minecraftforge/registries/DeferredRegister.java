// Stand-in for Forge's DeferredRegister: only what this mod calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(ForgeRegistry.of(registry.getRegistryKey()), modId);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String modId) {
        return new DeferredRegister<>(ForgeRegistry.of(key), modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries after RegisterEvent: " + name);
        RegistryObject<I> object = RegistryObject.create(new ResourceLocation(modId, name), registry);
        // A name given twice gets two entries here, because RegistryObject has no equals. It fails
        // only when the event registers it into ForgeRegistry. Forge rejects the duplicate right
        // away.
        entries.put(object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent event) -> {
            if (!event.getRegistryKey().m_135782_().equals(registry.getRegistryKey().m_135782_())) return;
            seenRegisterEvent = true;
            entries.forEach((object, supplier) -> registry.register(object.getId(), supplier.get()));
        });
    }

    /**
     * This returns a snapshot list taken at the time of the call. Forge returns a live,
     * unmodifiable view of the entries.
     */
    @SuppressWarnings("unchecked")
    public Collection<RegistryObject<T>> getEntries() { return List.copyOf((Collection<RegistryObject<T>>) (Collection<?>) entries.keySet()); }
}
