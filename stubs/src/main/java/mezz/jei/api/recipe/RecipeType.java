// Stand-in for JEI's RecipeType: only what this mod calls.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation getUid, Class<? extends T> getRecipeClass) {
    @Override public String toString() { return getUid.toString(); }
}
