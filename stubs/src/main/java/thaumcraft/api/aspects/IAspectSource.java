// Stand-in for Thaumcraft's IAspectSource: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.List;

import tc4revival.content.EssentiaSource;

public interface IAspectSource extends EssentiaSource {
    Object availabilityIdentity();
    List<? extends EssentiaSource> availabilitySources();
}
