// Stand-in for Minecraft's RecipeManager: only what this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class RecipeManager {
    /**
     * Callers fill this public list directly, while the game loads recipes from data packs.
     */
    public final List<Recipe<?>> recipes = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return recipes.stream().filter(recipe -> recipe.m_6671_() == type).map(recipe -> (T) recipe).toList();
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        return m_44013_(type).stream().filter(recipe -> recipe.m_5818_(container, level)).findFirst();
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return recipes.stream().filter(recipe -> recipe.m_6423_().equals(id)).findFirst();
    }
}
