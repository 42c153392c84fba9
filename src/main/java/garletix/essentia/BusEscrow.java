/*
 * Keeps, per level, a map from a bus address to a TransferLedger of aspect tags, and writes that
 * map into, and reads it back from, an NBT list of address, aspect and amount entries. Buses call
 * get for the level's shared instance, then at for their own ledger.
 */
package garletix.essentia;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class BusEscrow extends SavedData {
    /**
     * Insertion order is kept, so entries are written back in the order their addresses were first
     * created.
     */
    private final Map<String, TransferLedger<String>> entries = new LinkedHashMap<>();

    public static BusEscrow get(ServerLevel level) {
        // Fetches or creates the data under the name "thaumicenergistics_bus_escrow", using load
        // for stored data and the constructor otherwise.
        return level.m_8895_().m_164861_(BusEscrow::load, BusEscrow::new, "thaumicenergistics_bus_escrow");
    }

    public TransferLedger<String> at(BlockPos position, Direction side, boolean exporting) {
        // One ledger per bus position, face and direction
        String address = position.m_121878_() + ":" + side.m_122433_() + ":" + exporting;
        return entries.computeIfAbsent(address, ignored -> new TransferLedger<>());
    }

    public Map<String, TransferLedger<String>> entries() {
        // Map.copyOf makes the map unmodifiable but holds the same ledger objects, so changes to
        // them still reach this escrow.
        return Map.copyOf(entries);
    }

    private static BusEscrow load(CompoundTag tag) {
        BusEscrow data = new BusEscrow();
        for (Tag raw : tag.m_128437_("entries", 10)) {
            CompoundTag entry = (CompoundTag) raw;
            long amount = entry.m_128454_("amount");
            // Balances of zero or less are dropped, so only positive ones come back.
            if (amount <= 0) continue;
            data.entries.computeIfAbsent(entry.m_128461_("address"), ignored -> new TransferLedger<>())
                    .retain(entry.m_128461_("aspect"), amount);
        }
        return data;
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Writes one entry per aspect in each ledger's snapshot, so a ledger with an empty
        // snapshot writes nothing and load never recreates it.
        entries.forEach((address, ledger) -> ledger.snapshot().forEach((aspect, amount) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("address", address);
            entry.m_128359_("aspect", aspect);
            entry.m_128356_("amount", amount);
            list.add(entry);
        }));
        tag.m_128365_("entries", list);
        return tag;
    }
}
