/*
 * Describes each storage cell tier as an id, byte capacity, maximum distinct aspect count, idle
 * power drain and creative flag. ALL fixes the order in which the tiers are listed.
 */
package garletix.storage;

import java.util.List;

public record CellTier(String id, long capacity, int types, double idle, boolean creative) {
    /**
     * Capacity grows fourfold from 1k to 16384k, for example 8192 × 4 = 32768. The quantum and
     * singularity tiers allow one type. The singularity and creative capacities are a quarter of
     * Long.MAX_VALUE.
     */
    public static final List<CellTier> ALL = List.of(
            new CellTier("1k", 8192L, 12, 0.5D, false),
            new CellTier("4k", 32768L, 12, 1.0D, false),
            new CellTier("16k", 131072L, 12, 1.5D, false),
            new CellTier("64k", 524288L, 12, 2.0D, false),
            new CellTier("256k", 2097152L, 24, 2.5D, false),
            new CellTier("1024k", 8388608L, 36, 3.0D, false),
            new CellTier("4096k", 33554432L, 48, 3.5D, false),
            new CellTier("16384k", 134217728L, 60, 4.0D, false),
            new CellTier("quantum", 1073741816L, 1, 8.0D, false),
            new CellTier("singularity", Long.MAX_VALUE >> 2, 1, 16.0D, false),
            new CellTier("creative", Long.MAX_VALUE >> 2, 63, 0.0D, true));
}
