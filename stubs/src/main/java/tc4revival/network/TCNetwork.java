// Stand-in for Thaumcraft's TCNetwork: only what this mod calls.
package tc4revival.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

// Packets sent to players are recorded in order.
public final class TCNetwork {
    public record Sent(ServerPlayer player, Object packet) {}

    public static final List<Sent> SENT = new ArrayList<>();

    public static void send(ServerPlayer player, Object packet) { SENT.add(new Sent(player, packet)); }
}
