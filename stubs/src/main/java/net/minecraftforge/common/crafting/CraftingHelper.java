// Stand-in for Forge's CraftingHelper: only what this mod calls.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public class CraftingHelper {
    public static final Map<ResourceLocation, IConditionSerializer<?>> REGISTERED = new LinkedHashMap<>();

    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        if (REGISTERED.putIfAbsent(serializer.getID(), serializer) != null)
            throw new IllegalStateException("Duplicate recipe condition serializer: " + serializer.getID());
        return serializer;
    }

    public static ICondition getCondition(JsonObject json) {
        // In this stub a missing type gives a NullPointerException and an unknown one gives an
        // IllegalArgumentException. Forge reports both as a JsonSyntaxException.
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        IConditionSerializer<?> serializer = REGISTERED.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown condition type: " + type);
        return serializer.read(json);
    }

    // How the recipe loader reads a recipe's "conditions" array: every condition must hold.
    public static boolean processConditions(JsonObject json, String member, ICondition.IContext context) {
        if (!json.has(member)) return true;
        for (JsonElement condition : json.getAsJsonArray(member))
            if (!getCondition(condition.getAsJsonObject()).test(context)) return false;
        return true;
    }
}
