// Stand-in for Thaumcraft's KnowledgeSavedData: only what this mod calls.
package tc4revival.research;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;

import net.minecraft.server.MinecraftServer;

// Every player's knowledge on one server, with a revision per player bumped by each update.
public final class KnowledgeSavedData {
    private static final Map<MinecraftServer, KnowledgeSavedData> SERVERS = new WeakHashMap<>();
    private final Map<UUID, PlayerKnowledge> players = new HashMap<>();
    private final Map<UUID, Long> revisions = new HashMap<>();

    public static KnowledgeSavedData get(MinecraftServer server) { return SERVERS.computeIfAbsent(server, s -> new KnowledgeSavedData()); }

    public PlayerKnowledge ensure(UUID player, IntUnaryOperator random) { return players.computeIfAbsent(player, p -> new PlayerKnowledge()); }
    public Optional<PlayerKnowledge> snapshot(UUID player) { return Optional.ofNullable(players.get(player)); }
    public long revision(UUID player) { return revisions.getOrDefault(player, 0L); }

    public <T> T update(UUID player, IntUnaryOperator random, Function<PlayerKnowledge, T> change) {
        T result = change.apply(ensure(player, random));
        revisions.merge(player, 1L, Long::sum);
        return result;
    }
}
