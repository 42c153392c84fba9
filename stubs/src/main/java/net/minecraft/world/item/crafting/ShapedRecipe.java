// Stand-in for Minecraft's ShapedRecipe: only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id; this.width = width; this.height = height; this.ingredients = ingredients; this.result = result;
    }

    /**
     * Rows are taken as written. The game trims blank outer rows and columns and throws on uneven
     * rows or symbols missing from the key. Here, shorter rows and unknown symbols just leave
     * empty cells.
     */
    static ShapedRecipe fromJson(ResourceLocation id, JsonObject json) {
        var rows = json.getAsJsonArray("pattern").asList().stream().map(row -> row.getAsString()).toList();
        int width = rows.stream().mapToInt(String::length).max().orElse(0);
        var ingredients = NonNullList.m_122780_(width * rows.size(), Ingredient.f_43901_);
        var key = json.getAsJsonObject("key");
        for (int r = 0; r < rows.size(); r++) for (int c = 0; c < rows.get(r).length(); c++) {
            String symbol = String.valueOf(rows.get(r).charAt(c));
            if (key.has(symbol)) ingredients.set(r * width + c, Ingredient.m_43917_(key.get(symbol)));
        }
        return new ShapedRecipe(id, width, rows.size(), ingredients, ShapelessRecipe.result(json));
    }

    public int m_44220_() { return width; }
    public ResourceLocation m_6423_() { return id; }
    public NonNullList<Ingredient> m_7527_() { return ingredients; }
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return result.m_41777_(); }

    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int dx = 0; dx <= grid.m_39347_() - width; dx++) for (int dy = 0; dy <= grid.m_39346_() - height; dy++)
            if (matches(grid, dx, dy, false) || matches(grid, dx, dy, true)) return true;
        return false;
    }

    private boolean matches(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) for (int y = 0; y < grid.m_39346_(); y++) {
            int rx = x - dx, ry = y - dy;
            boolean inside = rx >= 0 && ry >= 0 && rx < width && ry < height;
            Ingredient wanted = inside ? ingredients.get(ry * width + (mirrored ? width - 1 - rx : rx)) : Ingredient.f_43901_;
            if (!wanted.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
        }
        return true;
    }
}
