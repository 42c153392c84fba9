// Stand-in for Thaumcraft's IEssentiaStorage: only what this mod calls.
package thaumcraft.api.aspects;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;

public interface IEssentiaStorage {
    AspectAmounts contents();
    int capacity(Aspect aspect);
    int insert(Aspect aspect, int amount, boolean simulate);
    int extract(Aspect aspect, int amount, boolean simulate);
}
