// Stand-in for Minecraft's CommandSourceStack: only what this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final int permission;
    private final ServerLevel level;
    private final ServerPlayer player;
    public final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(int permission, ServerLevel level, ServerPlayer player) {
        this.permission = permission;
        this.level = level;
        this.player = player;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public ServerLevel m_81372_() { return level; }
    /**
     * The broadcast flag is ignored, while Minecraft also relays such messages to operators when
     * the game rule allows.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { messages.add(message.get()); }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
}
