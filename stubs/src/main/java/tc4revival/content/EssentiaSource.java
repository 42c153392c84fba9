// Stand-in for Thaumcraft's EssentiaSource: only what this mod calls.
package tc4revival.content;

import tc4revival.aspect.Aspect;

public interface EssentiaSource {
    boolean contains(Aspect aspect, int amount);
    boolean takeFromContainer(Aspect aspect, int amount);
}
