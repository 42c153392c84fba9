// Stand-in for Forge's NetworkHooks: only what this mod calls.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.util.FakePlayer;

public class NetworkHooks {
    public static AbstractContainerMenu clientMenu;
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player instanceof FakePlayer) return;
        int id = player.f_36096_.f_38840_ % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(packet);
        player.f_36096_ = menu;
        // The client builds its side of the menu from the same packet.
        clientMenu = menu.m_6772_().create(id, player.m_150109_(), packet);
        menu.client = clientMenu;
    }
}
