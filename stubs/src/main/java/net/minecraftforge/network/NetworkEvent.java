// Stand-in for Forge's NetworkEvent: only what this mod calls.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        public final List<Runnable> work = new ArrayList<>();
        private boolean handled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }
        /**
         * This only queues the task, and sendToServer runs the list. Forge's enqueueWork returns a
         * future instead.
         */
        public void enqueueWork(Runnable task) { work.add(task); }
        public void setPacketHandled(boolean handled) { this.handled = handled; }
    }
}
