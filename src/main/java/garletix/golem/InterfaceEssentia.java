/*
 * Exposes the essentia held in an AE2 interface, either a whole block or a part on one face, as
 * IEssentiaStorage. Every call resolves the host again through host(). A removed or replaced block
 * entity therefore gives empty contents, zero capacity and zero moves instead of stale access.
 * Insert and extract share move, which converts the aspect to an AE2 essentia key and saves the
 * host after a real transfer.
 */
package garletix.golem;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.parts.IPartHost;
import appeng.helpers.InterfaceLogicHost;
import appeng.helpers.externalstorage.GenericStackInv;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

import garletix.essentia.EssentiaKey;
import garletix.essentia.EssentiaKeyType;

import thaumcraft.api.aspects.IEssentiaStorage;

public record InterfaceEssentia(BlockEntity tile, Direction face) implements IEssentiaStorage {

    // Only a loaded block entity that is still in place counts as an interface.
    private InterfaceLogicHost host() {
        if (tile.m_58901_() || tile.m_58904_() == null
                || !tile.m_58904_().m_46805_(tile.m_58899_())
                || tile.m_58904_().m_7702_(tile.m_58899_()) != tile) return null;
        if (tile instanceof InterfaceLogicHost host) return host;
        // Part lookup needs a face; with a null face, only a block entity that is itself an
        // interface qualifies.
        if (face != null && tile instanceof IPartHost partHost
                && partHost.getPart(face) instanceof InterfaceLogicHost hostPart) return hostPart;
        return null;
    }

    public static IEssentiaStorage find(BlockEntity tile, Direction face) {
        InterfaceEssentia access = new InterfaceEssentia(tile, face);
        // Returns null when no interface is reachable right now, so callers get null instead of a
        // storage that would stay empty.
        return access.host() == null ? null : access;
    }

    @Override
    public AspectAmounts contents() {
        InterfaceLogicHost host = host();
        AspectAmounts amounts = new AspectAmounts();
        if (host == null) return amounts;
        for (var stock : host.getStorage().getAvailableStacks()) {
            if (stock.getKey() instanceof EssentiaKey key && key.aspect() != null) {
                // Stack sizes are long, so each is clamped to 0..Integer.MAX_VALUE before merging.
                amounts.merge(key.aspect(), (int) Math.min(Integer.MAX_VALUE,
                        Math.max(0, stock.getLongValue())));
            }
        }
        return amounts;
    }

    public int capacity(Aspect aspect) {
        // Adds the current amount to what a simulated maximal insert would accept, sums them as
        // long so the result cannot wrap, then clamps it to int.
        return (int) Math.min(Integer.MAX_VALUE,
                (long) contents().amount(aspect) + insert(aspect, Integer.MAX_VALUE, true));
    }

    public int totalCapacity() {
        InterfaceLogicHost host = host();
        if (host == null) return 0;
        long perSlot = Math.max(0, Math.min(Integer.MAX_VALUE,
                host.getStorage().getCapacity(EssentiaKeyType.INSTANCE)));
        // The long product is clamped again, so totals above Integer.MAX_VALUE cap there.
        return (int) Math.min(Integer.MAX_VALUE, perSlot * host.getStorage().size());
    }

    @Override
    public int insert(Aspect aspect, int amount, boolean simulate) {
        return move(aspect, amount, simulate, true);
    }

    @Override
    public int extract(Aspect aspect, int amount, boolean simulate) {
        return move(aspect, amount, simulate, false);
    }

    private int move(Aspect aspect, int amount, boolean simulate, boolean insert) {
        if (amount < 0) {
            throw new IllegalArgumentException("Negative essentia");
        }
        InterfaceLogicHost host = host();
        // The checks run in this order: a negative amount throws even when no host exists, and
        // zero returns before any storage call.
        if (host == null || amount == 0) return 0;
        GenericStackInv storage = host.getStorage();
        Actionable mode = simulate ? Actionable.SIMULATE : Actionable.MODULATE;
        long moved = insert
                ? storage.insert(EssentiaKey.of(aspect), amount, mode, IActionSource.empty())
                : storage.extract(EssentiaKey.of(aspect), amount, mode, IActionSource.empty());
        // Only a real transfer that moved something calls saveChanges; simulations never do.
        if (moved > 0 && !simulate) host.saveChanges();
        return (int) moved;
    }
}
