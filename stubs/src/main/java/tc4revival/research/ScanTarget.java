// Stand-in for Thaumcraft's ScanTarget: only what this mod calls.
package tc4revival.research;

import java.util.Optional;
import java.util.function.IntUnaryOperator;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

// Something a player can scan once: its key and the aspects it teaches.
public record ScanTarget(String key, AspectAmounts aspects) {
    public record Scan(String key, AspectAmounts aspects) {}
    public record Result(Scan scan, Optional<String> clue) {}

    public boolean canTrack(PlayerKnowledge knowledge, PlayerKnowledge.ScanMode mode) { return !knowledge.scanned().contains(key); }

    public Result completeWithClue(PlayerKnowledge knowledge, TCAspects catalog, PlayerKnowledge.ScanMode mode, int softCap,
            ResearchCatalogs rules, IntUnaryOperator random) {
        knowledge.scanned().add(key);
        return new Result(new Scan(key, aspects.copy()), Optional.ofNullable(rules.clues().get(key)));
    }
}
