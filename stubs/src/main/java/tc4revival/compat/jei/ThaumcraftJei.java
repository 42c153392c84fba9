// Stand-in for Thaumcraft's ThaumcraftJei: only what this mod calls.
package tc4revival.compat.jei;

import java.util.Map;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.resources.ResourceLocation;

import tc4revival.research.BrowserRecipe;

public final class ThaumcraftJei {
    public record AspectValue(String tag, int amount) {}

    public static final IIngredientType<AspectValue> ASPECTS = () -> AspectValue.class;
    public static final Map<String, RecipeType<?>> TYPES = Map.of("arcane", new RecipeType<>(new ResourceLocation("thaumcraft", "arcane"), BrowserRecipe.class));
}
