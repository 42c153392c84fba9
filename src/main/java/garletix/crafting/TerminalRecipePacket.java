/*
 * Client-to-server message that hands nine recipe ingredients to an open arcane terminal menu,
 * which fills its crafting grid from them. It shares GhostRecipePacket's channel under
 * discriminator 1. The server applies it only when the sender's open menu has the matching id and
 * is an arcane terminal; otherwise it is dropped.
 */
package garletix.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.network.NetworkDirection;

/** Fills the arcane terminal's crafting grid with recipe ingredients. */
public record TerminalRecipePacket(int menuId, List<Ingredient> inputs) {
	public static void register() {
		GhostRecipePacket.CHANNEL.registerMessage(1, TerminalRecipePacket.class, (packet, buffer) -> {
			buffer.m_130130_(packet.menuId);
			// Exactly nine ingredients are written and read, so inputs must hold at least nine.
			for (int i = 0; i < 9; i++) packet.inputs.get(i).m_43923_(buffer);
		}, buffer -> {
			int id = buffer.m_130242_();
			var inputs = new ArrayList<Ingredient>();
			for (int i = 0; i < 9; i++) inputs.add(Ingredient.m_43940_(buffer));
			return new TerminalRecipePacket(id, inputs);
		}, (packet, supplier) -> {
			var ctx = supplier.get();
			// Enqueued so the menu is changed on the server thread rather than the network thread.
			ctx.enqueueWork(() -> {
				var player = ctx.getSender();
				if (player != null && player.f_36096_.f_38840_ == packet.menuId
						&& player.f_36096_ instanceof ArcaneTerminalMenu menu) menu.fillCraftingGrid(packet.inputs);
			});
			ctx.setPacketHandled(true);
		}, Optional.of(NetworkDirection.PLAY_TO_SERVER));
	}
}
