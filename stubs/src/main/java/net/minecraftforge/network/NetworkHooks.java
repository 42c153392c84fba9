// Stand-in for Forge's NetworkHooks: only what this mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;

import standin.Loader;

public class NetworkHooks {
    public static AbstractContainerMenu clientMenu;
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player instanceof FakePlayer) return;
        int id = player.f_36096_.f_38840_ % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(packet);
        // Unlike Forge, this does not close the old menu, call initMenu or post
        // PlayerContainerEvent.Open. Forge also rejects extra data that is over its size limit.
        player.f_36096_ = menu;
        // The screen opens on this player's client, the one in this JVM. Its player, on the client's view of the level
        // with a copy of the inventory, builds its side of the menu from the same packet.
        Loader.clientPlayer = player;
        Minecraft.m_91087_().f_91073_ = new Level(player.m_9236_());
        Player local = new Player(Minecraft.m_91087_().f_91073_, player.m_36316_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) local.m_150109_().m_6836_(i, player.m_150109_().m_8020_(i).m_41777_());
        local.f_36096_ = clientMenu = menu.m_6772_().create(id, local.m_150109_(), packet);
        menu.client = clientMenu;
    }
}
