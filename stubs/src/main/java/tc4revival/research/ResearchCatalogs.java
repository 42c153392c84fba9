// Stand-in for Thaumcraft's ResearchCatalogs: only what this mod calls.
package tc4revival.research;

import java.util.HashMap;
import java.util.Map;

// Research rules: the clue (a research key) that scanning a target key may reveal.
public record ResearchCatalogs(Map<String, String> clues) {
    private static final ResearchCatalogs RULES = new ResearchCatalogs(new HashMap<>());

    public static ResearchCatalogs rules() { return RULES; }
}
