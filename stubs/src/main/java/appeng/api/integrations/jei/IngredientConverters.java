// Stand-in for AE2's IngredientConverters: only what this mod calls.
package appeng.api.integrations.jei;

import java.util.ArrayList;
import java.util.List;

public final class IngredientConverters {
    public static final List<IngredientConverter<?>> REGISTERED = new ArrayList<>();

    private IngredientConverters() {}

    public static boolean register(IngredientConverter<?> converter) { if (REGISTERED.stream().anyMatch(c -> c.getIngredientType() == converter.getIngredientType())) return false; REGISTERED.add(converter); return true; }
}
