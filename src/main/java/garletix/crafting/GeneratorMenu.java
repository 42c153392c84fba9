/*
 * Menu for the essentia vibration chamber that carries six integer values and no item slots. On
 * the server, the values are read live from the machine each time they are synced. On the client,
 * the buffer constructor builds an empty six-slot store that the menu's data sync fills. Both
 * constructors share the private one, which registers the data for syncing.
 */
package garletix.crafting;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import garletix.machine.NetworkMachine;

/** Generator menu; exposes only machine data and no item slots. */
public final class GeneratorMenu extends AbstractContainerMenu {
	private final BlockPos pos;
	public final ContainerData data;

	public GeneratorMenu(int id, Inventory player, FriendlyByteBuf buffer) {
		// The client receives only the block position and starts with six zeroed values.
		this(id, player, buffer.m_130135_(), new SimpleContainerData(6));
	}

	public GeneratorMenu(int id, Inventory player, NetworkMachine machine) {
		this(id, player, machine.m_58899_(), new ContainerData() {
			public int m_6499_() { return 6; }
			public int m_6413_(int index) {
				// Index order is the contract with whatever reads data: fuel amount, fuel kind,
				// remaining energy, fuel energy, production rate, operating speed. Unknown indexes
				// read as 0.
				return switch (index) {
					case 0 -> machine.fuelAmount();
					case 1 -> machine.fuelKind();
					case 2 -> machine.energyRemaining();
					case 3 -> machine.fuelEnergy();
					case 4 -> machine.productionRate();
					case 5 -> machine.operatingSpeed();
					default -> 0;
				};
			}
			// Writes are ignored because the values come from the machine.
			public void m_8050_(int index, int value) {}
		});
	}

	private GeneratorMenu(int id, Inventory player, BlockPos position, ContainerData values) {
		super(WorkMenu.GENERATOR.get(), id);
		pos = position;
		data = values;
		m_38884_(values);
	}

	public boolean m_6875_(Player player) {
		// A squared distance of 64 allows up to 8 blocks from the block centre. The menu also
		// closes if the block at pos stops being a vibration chamber.
		return player.m_20238_(pos.m_252807_()) <= 64
				&& player.m_9236_().m_7702_(pos) instanceof NetworkMachine machine
						&& machine.kind().equals("essentia_vibration_chamber");
	}

	/**
	 * With no slots, shift-click moves nothing.
	 */
	public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; }
}
