// Stand-in for Thaumcraft's AspectSelection: only what this mod calls.
package thaumcraft.api.aspects;

import java.util.List;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public final class AspectSelection {
    public static List<Aspect> select(TCAspects catalog, String selection) {
        if (!selection.equals("thaumcraft:legacy_six")) return List.of();
        return List.of("aer", "aqua", "ignis", "ordo", "perditio", "terra").stream().map(catalog::require).toList();
    }
}
