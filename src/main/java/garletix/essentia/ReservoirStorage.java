/*
 * Adapts an essentia reservoir block entity to IEssentiaStorage. Contents come from its revealed
 * aspects, and inserts are bounded by the space left in the shared pool.
 */
package garletix.essentia;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.EssentiaReservoirBlockEntity;

import thaumcraft.api.aspects.IEssentiaStorage;

/** Essentia reservoir exposed as essentia storage; all aspects share one pool of 256. */
public class ReservoirStorage implements IEssentiaStorage {

    private final EssentiaReservoirBlockEntity reservoir;

    public ReservoirStorage(EssentiaReservoirBlockEntity reservoir) {
        this.reservoir = reservoir;
    }

    @Override
    public AspectAmounts contents() {
        return reservoir.revealedAspects();
    }

    public int capacity(Aspect aspect) {
        // Example: with 200 stored in total and 50 of this aspect, the result is 50 + 56 = 106.
        return contents().amount(aspect) + Math.max(0,
                256 - reservoir.amount());
    }

    @Override
    public int insert(Aspect aspect, int amount, boolean simulate) {
        int accepted = Math.min(amount,
                Math.max(0, 256 - reservoir.amount()));
        // The result of addToContainer is subtracted from accepted, so it counts as the part that
        // was not stored.
        return simulate ? accepted : accepted - reservoir.addToContainer(aspect, accepted);
    }

    @Override
    public int extract(Aspect aspect, int amount, boolean simulate) {
        int taken = Math.min(amount, contents().amount(aspect));
        // A real extract is all or nothing: it returns taken if takeFromContainer reports true,
        // and 0 otherwise.
        return simulate ? taken : reservoir.takeFromContainer(aspect, taken) ? taken : 0;
    }
}
