// Stand-in for Thaumcraft's WandParts: only what this mod calls.
package tc4revival.content;

public final class WandParts {
    public enum Rod { SILVERWOOD(100); public final int capacity; Rod(int capacity) { this.capacity = capacity; } }
    public enum Cap { THAUMIUM(0.9f); public final float modifier; Cap(float modifier) { this.modifier = modifier; } }
}
