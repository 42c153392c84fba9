// Stand-in for Thaumcraft's FeatureRecipes: only what this mod calls.
package thaumcraft.api.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

// Recipe gates: a recipe id a gate selects loads only while its switch is on.
public final class FeatureRecipes {
    public record Gate(Predicate<ResourceLocation> recipes, Supplier<Boolean> enabled) {}

    public static final Map<ResourceLocation, Gate> REGISTERED = new LinkedHashMap<>();
    public static final List<ResourceLocation> DEFERRED_CONDITIONS = new ArrayList<>();

    public static void register(ResourceLocation id, Predicate<ResourceLocation> recipes, Supplier<Boolean> enabled) { REGISTERED.put(id, new Gate(recipes, enabled)); }
    public static void deferCondition(ResourceLocation condition) { DEFERRED_CONDITIONS.add(condition); }

    public static boolean enabled(ResourceLocation recipe) { return REGISTERED.values().stream().noneMatch(g -> g.recipes().test(recipe) && !g.enabled().get()); }
}
