/*
 * A common view of a vis holder on an ME grid: its identity, whether it takes vis in, amounts and
 * extraction per aspect, and its grid node.
 */
package garletix.machine;

import appeng.api.networking.IGrid;
import appeng.api.networking.IManagedGridNode;

import java.util.UUID;

import tc4revival.aspect.Aspect;

import garletix.crafting.WorkHost;

/**
 * A holder of vis on the ME side that wands and linked vis interfaces draw from, found on a grid
 * by its identity.
 */
public interface VisSupply {
    UUID visIdentity();

    boolean visInput();

    int availableVis(Aspect aspect);

    int takeVis(Aspect aspect, int amount);

    IManagedGridNode node();

    /**
     * The active supply on the grid with this identity, machines first and then parts. The asking
     * host is never its own supply.
     */
    static VisSupply find(IGrid grid, UUID id, WorkHost asking) {
        // A null grid or id gives null. Only active machines are searched, and when two share an
        // identity the first one found wins.
        if (grid == null || id == null) return null;
        for (NetworkMachine machine : grid.getActiveMachines(NetworkMachine.class)) {
            if (machine != asking && id.equals(machine.visIdentity())) return machine;
        }
        // Parts are not compared with asking.
        for (VisInterfacePart part : grid.getActiveMachines(VisInterfacePart.class)) {
            if (id.equals(part.visIdentity())) return part;
        }
        return null;
    }
}
