// Stand-in for AE2's StorageHelper: only what this mod calls.
package appeng.api.storage;

import net.minecraft.nbt.CompoundTag;

import appeng.api.config.Actionable;
import appeng.api.config.PowerMultiplier;
import appeng.api.networking.crafting.ICraftingLink;
import appeng.api.networking.crafting.ICraftingRequester;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;

// Moving amount n of a key costs n / (the key type's amount per byte) AE, scaled by PowerMultiplier.CONFIG.
public final class StorageHelper {
    private StorageHelper() {}

    public static long poweredInsert(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src) { return poweredInsert(energy, inv, what, amount, src, Actionable.MODULATE); }
    public static long poweredInsert(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src, Actionable mode) { return move(energy, inv, what, amount, src, mode, true); }
    public static long poweredExtraction(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src) { return poweredExtraction(energy, inv, what, amount, src, Actionable.MODULATE); }
    public static long poweredExtraction(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src, Actionable mode) { return move(energy, inv, what, amount, src, mode, false); }

    private static long move(IEnergySource energy, MEStorage inv, AEKey what, long amount, IActionSource src, Actionable mode, boolean insert) {
        if (amount <= 0) return 0;
        long possible = insert ? inv.insert(what, amount, Actionable.SIMULATE, src) : inv.extract(what, amount, Actionable.SIMULATE, src);
        // This stub prices a move by the key type's amount per byte; AE2 divides by the key's
        // amount per operation instead.
        double perUnit = 1.0 / what.getType().getAmountPerByte();
        double available = energy.extractAEPower(possible * perUnit, Actionable.SIMULATE, PowerMultiplier.CONFIG);
        if (available < possible * perUnit - 1e-9) possible = (long) Math.floor(available / perUnit + 1e-9);
        if (possible <= 0 || mode == Actionable.SIMULATE) return Math.max(0, possible);
        long done = insert ? inv.insert(what, possible, Actionable.MODULATE, src) : inv.extract(what, possible, Actionable.MODULATE, src);
        energy.extractAEPower(done * perUnit, Actionable.MODULATE, PowerMultiplier.CONFIG);
        return done;
    }

    public static ICraftingLink loadCraftingLink(CompoundTag tag, ICraftingRequester requester) { return appeng.me.Grid.Job.load(tag, requester); }
}
