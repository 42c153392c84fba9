// Stand-in for Minecraft's ShapelessRecipe: only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(ResourceLocation id, NonNullList<Ingredient> ingredients, ItemStack result) { this.id = id; this.ingredients = ingredients; this.result = result; }

    static ShapelessRecipe fromJson(ResourceLocation id, JsonObject json) {
        var list = json.getAsJsonArray("ingredients").asList();
        var ingredients = NonNullList.m_122780_(list.size(), Ingredient.f_43901_);
        for (int i = 0; i < list.size(); i++) ingredients.set(i, Ingredient.m_43917_(list.get(i)));
        return new ShapelessRecipe(id, ingredients, result(json));
    }

    static ItemStack result(JsonObject json) {
        var out = json.getAsJsonObject("result");
        ItemStack[] items = Ingredient.m_43917_(out).m_43908_();
        return items.length == 0 ? ItemStack.f_41583_ : items[0].m_255036_(out.has("count") ? out.get("count").getAsInt() : 1);
    }

    public ResourceLocation m_6423_() { return id; }
    public NonNullList<Ingredient> m_7527_() { return ingredients; }
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return result.m_41777_(); }

    /**
     * Each stack takes the first ingredient left that accepts it, with no backtracking. With
     * ingredients [A or B, A] and stacks A then B this gives false, where the game's full matching
     * succeeds.
     */
    public boolean m_5818_(CraftingContainer grid, Level level) {
        var left = new ArrayList<>(ingredients);
        for (ItemStack stack : grid.m_280657_()) {
            if (stack.m_41619_()) continue;
            var match = left.stream().filter(ingredient -> ingredient.test(stack)).findFirst();
            if (match.isEmpty()) return false;
            left.remove(match.get());
        }
        return left.isEmpty();
    }
}
