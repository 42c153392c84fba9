// Stand-in for Thaumcraft's GolemEssentiaProviders: only what this mod calls.
package thaumcraft.api.golems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;

public final class GolemEssentiaProviders {
    public static final Map<ResourceLocation, EssentiaStorageApi.Provider> REGISTERED = new LinkedHashMap<>();

    public static void register(ResourceLocation id, EssentiaStorageApi.Provider provider) { REGISTERED.put(id, provider); }

    // A golem's essentia source at a block: the first provider's answer, else the block entity's own storage, else null.
    public static IEssentiaStorage find(Level level, BlockPos pos, Direction side) {
        BlockEntity entity = level.m_7702_(pos);
        for (EssentiaStorageApi.Provider provider : REGISTERED.values()) {
            IEssentiaStorage found = entity == null ? null : provider.find(entity, side);
            if (found != null) return found;
        }
        return entity instanceof IEssentiaStorage storage ? storage : null;
    }
}
