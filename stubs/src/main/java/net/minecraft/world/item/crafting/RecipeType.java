// Stand-in for Minecraft's RecipeType: only what this mod calls.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>() { public String toString() { return "minecraft:crafting"; } };
}
