// Stand-in for Thaumcraft's GolemEssentiaProviders: only what this mod calls.
package thaumcraft.api.golems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import thaumcraft.api.aspects.EssentiaStorageApi;

public final class GolemEssentiaProviders {
    public static final Map<ResourceLocation, EssentiaStorageApi.Provider> REGISTERED = new LinkedHashMap<>();

    public static void register(ResourceLocation id, EssentiaStorageApi.Provider provider) { REGISTERED.put(id, provider); }
}
