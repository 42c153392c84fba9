// Stand-in for Minecraft's RandomSource: only what this mod calls.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
    int m_188503_(int bound);
    static RandomSource m_216327_() { return new Random()::nextInt; }
}
