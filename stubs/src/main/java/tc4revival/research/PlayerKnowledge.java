// Stand-in for Thaumcraft's PlayerKnowledge: only what this mod calls.
package tc4revival.research;

import java.util.HashSet;
import java.util.Set;

// A player's completed research markers and scanned keys (both live sets).
public record PlayerKnowledge(Set<String> researchMarkers, Set<String> scanned) {
    public enum ScanMode { THAUMOMETER }

    public PlayerKnowledge() { this(new HashSet<>(), new HashSet<>()); }
}
