// Stand-in for Thaumcraft's ArcaneRecipe: only what this mod calls.
package tc4revival.content;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;

// A crafting recipe (its definition is shaped or shapeless crafting JSON, "mode" choosing) with a
// vis cost per aspect and the research that unlocks it.
public class ArcaneRecipe implements Recipe<CraftingContainer> {
    private final ResourceLocation id;
    private final JsonObject definition;
    private final Map<Aspect, Integer> cost;
    private final String research;
    private CraftingRecipe crafting;

    public ArcaneRecipe(ResourceLocation id, JsonObject definition, Map<Aspect, Integer> cost, String research) {
        this.id = id;
        this.definition = definition;
        this.cost = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(cost));
        this.research = research;
    }

    private CraftingRecipe crafting() {
        if (crafting == null) crafting = (definition.has("mode") && definition.get("mode").getAsString().equals("shapeless")
                ? RecipeSerializer.f_44077_ : RecipeSerializer.f_44076_).m_6729_(id, definition);
        return crafting;
    }

    public JsonObject displayDefinition() { return definition.deepCopy(); }
    public boolean matches(CraftingContainer grid, Level level) { return crafting().m_5818_(grid, level); }
    public ItemStack assemble(CraftingContainer grid, RegistryAccess access) { return crafting().m_5874_(grid, access); }
    public Map<Aspect, Integer> visCost(CraftingContainer grid) { return cost; }
    public boolean unlocked(CraftingContainer grid, Predicate<String> known) { return research.isEmpty() || known.test(research); }

    @Override public boolean m_5818_(CraftingContainer grid, Level level) { return matches(grid, level); }
    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return assemble(grid, access); }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeType<?> m_6671_() { return TCArcane.RECIPE_TYPE.get(); }
}
