// Stand-in for Thaumcraft's TCArcane: only what this mod calls.
package tc4revival.content;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public final class TCArcane {
    private static final RecipeType<ArcaneRecipe> TYPE = new RecipeType<>() { @Override public String toString() { return "thaumcraft:arcane"; } };
    // Reads crafting JSON with "vis" ({aspect: cost}) and "research"; writes the JSON definition as a string.
    private static final RecipeSerializer<ArcaneRecipe> SERIALIZER = new RecipeSerializer<>() {
        @Override
        public ArcaneRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<Aspect, Integer> cost = new LinkedHashMap<>();
            if (json.has("vis")) json.getAsJsonObject("vis").entrySet().forEach(e -> cost.put(TCAspects.catalog().require(e.getKey()), e.getValue().getAsInt()));
            return new ArcaneRecipe(id, json, cost, json.has("research") ? json.get("research").getAsString() : "");
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, ArcaneRecipe recipe) { buffer.m_130072_(recipe.displayDefinition().toString(), 1048576); }
    };
    public static final Supplier<RecipeType<ArcaneRecipe>> RECIPE_TYPE = () -> TYPE;
    public static final Supplier<RecipeSerializer<ArcaneRecipe>> RECIPE_SERIALIZER = () -> SERIALIZER;
}
