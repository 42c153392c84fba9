// Stand-in for Thaumcraft's EssentiaStorageApi: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

public final class EssentiaStorageApi {
    public interface Provider { IEssentiaStorage find(BlockEntity entity, Direction side); }

    public static final Map<ResourceLocation, Provider> REGISTERED = new LinkedHashMap<>();
    private static final IEssentiaStorage EMPTY = new IEssentiaStorage() {
        public AspectAmounts contents() { return new AspectAmounts(); }
        public int capacity(Aspect aspect) { return 0; }
        public int insert(Aspect aspect, int amount, boolean simulate) { return 0; }
        public int extract(Aspect aspect, int amount, boolean simulate) { return 0; }
    };

    public static void register(ResourceLocation id, Provider provider) { REGISTERED.put(id, provider); }
    public static IEssentiaStorage empty() { return EMPTY; }
    public static IEssentiaStorage atInventory(Level level, BlockPos pos) { return at(level, pos, null); }

    public static IEssentiaStorage at(Level level, BlockPos pos, Direction side) {
        BlockEntity entity = level.m_7702_(pos);
        if (entity == null) return EMPTY;
        for (Provider provider : REGISTERED.values()) {
            IEssentiaStorage found = provider.find(entity, side);
            if (found != null) return found;
        }
        return entity instanceof IEssentiaStorage storage ? storage : EMPTY;
    }
}
