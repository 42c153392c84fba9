/*
 * Client-to-server message that sets a nine-stack ghost recipe in the open menu. The receiver
 * accepts it only if the sender's open menu has the same id and is still valid. An inscriber menu
 * takes the stacks directly. A pattern encoding terminal is first switched to arcane mode, and
 * then each crafting cell is set to a one-item copy of its stack.
 */
package garletix.crafting;

import appeng.menu.me.items.PatternEncodingTermMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Fills a 3x3 ghost recipe into the inscriber or a pattern encoding terminal. */
public record GhostRecipePacket(int menuId, List<ItemStack> inputs) {
	/**
	 * Protocol version "1" must match on both client and server for the channel to connect.
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			new ResourceLocation("thaumicenergistics", "recipes"), () -> "1", "1"::equals, "1"::equals);

	public static void register() {
		CHANNEL.registerMessage(0, GhostRecipePacket.class, (packet, buffer) -> {
			buffer.m_130130_(packet.menuId);
			// The decoder always reads nine stacks, so inputs must hold exactly nine.
			for (var stack : packet.inputs) buffer.m_130055_(stack);
		}, buffer -> {
			int id = buffer.m_130242_();
			var stacks = new ArrayList<ItemStack>();
			for (int i = 0; i < 9; i++) stacks.add(buffer.m_130267_());
			return new GhostRecipePacket(id, stacks);
		}, (packet, supplier) -> {
			var ctx = supplier.get();
			ctx.enqueueWork(() -> {
				var player = ctx.getSender();
				if (player == null || player.f_36096_.f_38840_ != packet.menuId || !player.f_36096_.m_6875_(player)) return;
				if (player.f_36096_ instanceof InscriberMenu menu) menu.setGhostRecipe(packet.inputs);
				else if (player.f_36096_ instanceof PatternEncodingTermMenu terminal) {
					// Switch the terminal to arcane mode before filling its grid
					((ArcaneEncodingMenu) terminal).teSetArcane(true);
					for (int i = 0; i < 9; i++) {
						var stack = packet.inputs.get(i);
						// Non-empty stacks become one-item copies and empty stacks stay empty,
						// because these are ghost markers and not real items.
						terminal.getCraftingMatrix().setItemDirect(i, stack.m_255036_(stack.m_41619_() ? 0 : 1));
					}
					// Pushes the changed grid to the client.
					terminal.m_38946_();
				}
			});
			ctx.setPacketHandled(true);
		}, Optional.of(NetworkDirection.PLAY_TO_SERVER));
	}
}
