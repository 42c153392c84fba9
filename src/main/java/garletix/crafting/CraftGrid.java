/*
 * A fixed 3x3 crafting container backed by nine slots, used to build grids for recipe matching.
 * Width and height both report 3, and the item list and stacked-contents helpers read slots 0 to 8
 * in order.
 */
package garletix.crafting;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;

/** A 3x3 crafting container. */
public final class CraftGrid extends SimpleContainer implements CraftingContainer {
	public CraftGrid() { super(9); }
	public int m_39347_() { return 3; }
	public int m_39346_() { return 3; }
	public List<ItemStack> m_280657_() {
		return IntStream.range(0, 9).mapToObj(this::m_8020_).toList();
	}
	public void m_5809_(StackedContents helper) { m_280657_().forEach(helper::m_36466_); }
}
