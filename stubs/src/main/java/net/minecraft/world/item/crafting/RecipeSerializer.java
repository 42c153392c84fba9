// Stand-in for Minecraft's RecipeSerializer: only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> f_44076_ = ShapedRecipe::fromJson;
    RecipeSerializer<ShapelessRecipe> f_44077_ = ShapelessRecipe::fromJson;

    T m_6729_(ResourceLocation id, JsonObject json);
    /**
     * Writes nothing here; the game's serializers write the recipe.
     */
    default void m_6178_(FriendlyByteBuf buffer, T recipe) {}
}
