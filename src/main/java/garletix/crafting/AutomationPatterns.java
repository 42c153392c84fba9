/*
 * Builds the list of arcane crafting patterns an automation core can offer, based on its owner's
 * research. resolve caches its last inputs (core, selected pattern item, knowledge revision and
 * arcane recipe list) and returns the cached list while all of them match. Any change rebuilds the
 * list and raises the changed flag, which takeChanged reads and clears, so callers can refresh
 * only after a rebuild. A selected pattern item narrows the result to that one pattern. With no
 * selection, every shaped or shapeless arcane recipe that the research unlocks is encoded.
 */
package garletix.crafting;

import appeng.api.crafting.IPatternDetails;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

import tc4revival.content.ArcaneRecipe;
import tc4revival.content.TCArcane;
import tc4revival.research.KnowledgeSavedData;

import garletix.item.KnowledgeCore;

import thaumcraft.api.wands.AutomationCore;

/** Resolves and caches arcane patterns for automation sources. */
public class AutomationPatterns {
	/**
	 * Copies of the core and selection taken at the last rebuild. Because they are copies, later
	 * edits to the caller's stacks do not alter the cache key.
	 */
	private ItemStack previousCore = ItemStack.f_41583_;
	private ItemStack previousSelection = ItemStack.f_41583_;
	private long revision = -1;
	private List<ArcaneRecipe> recipes = List.of();
	private List<IPatternDetails> patterns = List.of();
	private boolean changed;

	public List<IPatternDetails> resolve(ItemStack core, ItemStack selected, ServerLevel level) {
		if (!(core.m_41720_() instanceof AutomationCore source) || !source.enabled(core) || source.owner(core) == null) {
			// A change is flagged only when a non-empty list is dropped, so repeated calls with an
			// unusable core do not keep reporting changes.
			if (!patterns.isEmpty()) changed = true;
			patterns = List.of();
			previousCore = ItemStack.f_41583_;
			revision = -1;
			return patterns;
		}
		var owner = source.owner(core);
		var knowledge = KnowledgeSavedData.get(level.m_7654_());
		long newRevision = knowledge.revision(owner);
		var newRecipes = level.m_7465_().m_44013_(TCArcane.RECIPE_TYPE.get());
		// Reuse the cached result while research, recipes and inputs are unchanged
		if (newRevision == revision && newRecipes.equals(recipes)
				&& ItemStack.m_41728_(core, previousCore)
				&& ItemStack.m_41728_(selected, previousSelection))
			return patterns;
		revision = newRevision;
		recipes = List.copyOf(newRecipes);
		previousCore = core.m_41777_();
		previousSelection = selected.m_41777_();
		// The flag is raised on every rebuild, even when the new list equals the old one.
		changed = true;
		var research = source.research(core, level);
		var values = new ArrayList<IPatternDetails>();
		// A selected pattern is kept only if its recipe still exists, matches the pattern's own
		// grid and is unlocked by the research.
		if (!selected.m_41619_()) {
			var decoded = new ArcanePattern.Decoder().decodePattern(selected, level, false);
			if (decoded instanceof ArcanePattern pattern) {
				var recipe = ArcanePattern.recipe(level, pattern.recipe());
				var grid = pattern.grid();
				if (recipe != null && recipe.matches(grid, level) && recipe.unlocked(grid, research::contains))
					values.add(pattern);
			}
		} else for (var recipe : newRecipes) {
			var definition = recipe.displayDefinition();
			// A missing mode counts as shaped. Any other mode is skipped, because only the two
			// vanilla serializers below can parse the definition.
			String mode = definition.has("mode") ? definition.get("mode").getAsString() : "shaped";
			if (!mode.equals("shaped") && !mode.equals("shapeless")) continue;
			CraftingRecipe crafting = mode.equals("shaped")
					? RecipeSerializer.f_44076_.m_6729_(recipe.m_6423_(), definition)
					: RecipeSerializer.f_44077_.m_6729_(recipe.m_6423_(), definition);
			// Shapeless recipes use width 3, so their ingredients fill the grid row by row.
			int width = crafting instanceof ShapedRecipe shaped ? shaped.m_44220_() : 3;
			var grid = new CraftGrid();
			var ingredients = crafting.m_7527_();
			// More than nine ingredients cannot fit the 3x3 grid.
			if (ingredients.size() > 9) continue;
			for (int i = 0; i < ingredients.size(); i++) {
				var variants = ingredients.get(i).m_43908_();
				// Maps an ingredient index to a 3x3 slot. For a width-2 recipe, index 3 goes to 3
				// % 2 + 3 / 2 * 3 = 4, the centre. Only the first variant of each ingredient is
				// placed, as a single item; ingredients with no variants leave their slot empty.
				if (variants.length > 0) grid.m_6836_(i % width + (i / width * 3), variants[0].m_255036_(1));
			}
			if (recipe.matches(grid, level) && recipe.unlocked(grid, research::contains)) {
				var encoded = ArcanePattern.encode(grid, recipe, level);
				// Encoding and then decoding again yields the same pattern form as a stored
				// pattern item. Results that do not decode to an ArcanePattern are dropped.
				var decoded = new ArcanePattern.Decoder().decodePattern(encoded, level, false);
				if (decoded instanceof ArcanePattern) values.add(decoded);
			}
		}
		patterns = List.copyOf(values);
		return patterns;
	}
	/**
	 * Returns whether a rebuild or clear happened since the last call, then resets the flag.
	 */
	public boolean takeChanged() { boolean value = changed; changed = false; return value; }
	/**
	 * Knowledge cores are always accepted; automation cores are accepted only when they have an
	 * owner.
	 */
	public static boolean accepted(ItemStack stack) { return stack.m_41720_() instanceof KnowledgeCore || stack.m_41720_() instanceof AutomationCore core && core.owner(stack) != null; }
}
