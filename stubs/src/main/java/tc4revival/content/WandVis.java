// Stand-in for Thaumcraft's WandVis: only what this mod calls.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;

import tc4revival.aspect.Aspect;

// A wand's vis, in hundredths, per primal tag under "vis" in the wand's tag.
public final class WandVis {
    public static int stored(CompoundTag tag, Aspect aspect) { return tag == null ? 0 : tag.m_128469_("vis").m_128451_(aspect.tag()); }

    static void put(CompoundTag tag, Aspect aspect, int amount) {
        CompoundTag vis = tag.m_128469_("vis");
        vis.m_128405_(aspect.tag(), amount);
        tag.m_128365_("vis", vis);
    }
}
