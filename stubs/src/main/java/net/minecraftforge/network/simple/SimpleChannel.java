// Stand-in for Forge's SimpleChannel: only what this mod calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import standin.Loader;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted,
            Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (messages.values().stream().anyMatch(m -> m.id() == id) || messages.containsKey(type))
            throw new IllegalArgumentException("Duplicate message " + id + " " + type.getName() + " on " + name);
        messages.put(type, new Message<>(id, encoder, decoder, handler, direction));
    }

    @Override
    public String toString() {
        return name + " " + messages.entrySet().stream().map(e -> e.getValue().id() + "=" + e.getKey().getSimpleName()).toList();
    }

    // The client and the integrated server share this JVM: the message crosses as bytes and is
    // handled with the player standin.Loader.clientPlayer as its sender.
    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> entry = (Message<M>) messages.get(message.getClass());
        if (entry == null || entry.direction().filter(d -> d != NetworkDirection.PLAY_TO_SERVER).isPresent())
            throw new IllegalArgumentException("Not a client-to-server message on " + name + ": " + message.getClass().getName());
        // Versions are checked on every send. Forge compares channel versions once, while the
        // connection is being set up.
        if (!clientAccepted.test(version.get()) || !serverAccepted.test(version.get()))
            throw new IllegalStateException("Channel " + name + " refuses version " + version.get());
        ServerPlayer sender = Loader.clientPlayer;
        if (sender == null) throw new IllegalStateException("No client player is connected (standin.Loader.clientPlayer)");
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // No discriminator byte is written, so the decoder reads the message's own bytes from the
        // start. Forge's codec prefixes every message with its id.
        entry.encoder().accept(message, buffer);
        M received = entry.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler and its queued work run at once, on the caller's thread. Forge handles the
        // packet on the network thread and runs queued work later, on the server thread.
        entry.handler().accept(received, () -> context);
        context.work.forEach(Runnable::run);
    }
}
