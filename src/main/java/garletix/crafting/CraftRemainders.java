/*
 * Computes the items left in a 3x3 grid after crafting. The recipe's own remainders are taken
 * first, and then catalyst slots are overwritten with a single copy of their input, so those
 * inputs come back instead of being used up.
 */
package garletix.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.common.ForgeHooks;

import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.TCItems;

/** Computes crafting remainders, keeping catalyst inputs. */
public final class CraftRemainders {
	public static NonNullList<ItemStack> forPlayer(Recipe<CraftingContainer> recipe, CraftGrid grid, ItemStack output, Player player) {
		var previous = ForgeHooks.getCraftingPlayer();
		// The crafting player is set only for the duration of the call and restored in finally,
		// even if the recipe throws, so remainder logic that reads it sees this player.
		ForgeHooks.setCraftingPlayer(player);
		try {
			return all(recipe, grid, output);
		} finally {
			ForgeHooks.setCraftingPlayer(previous);
		}
	}

	/** Whether the input in the given slot is a catalyst that is returned after crafting. */
	public static boolean catalyst(ItemStack output, CraftGrid grid, int slot) {
		// Two cases count as catalysts: the centre slot (4) when making an advanced alchemical
		// construct, and any essentia phial slot when making a jar label that carries a tag.
		return output.m_150930_(TCItems.ADVANCED_ALCHEMICAL_CONSTRUCT.get()) && slot == 4
				|| output.m_150930_(TCItems.JAR_LABEL.get()) && output.m_41782_()
						&& grid.m_8020_(slot).m_41720_() instanceof EssentiaPhialItem;
	}

	public static NonNullList<ItemStack> all(Recipe<CraftingContainer> recipe, CraftGrid grid, ItemStack output) {
		var remaining = recipe.m_7457_(grid);
		// The remainder list is indexed like the grid, so slot i of the result is what stays in
		// grid slot i.
		for (int i = 0; i < 9; i++) if (catalyst(output, grid, i))
			remaining.set(i, grid.m_8020_(i).m_255036_(1));
		return remaining;
	}
}
