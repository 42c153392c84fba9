// Stand-in for Minecraft's GsonHelper: only what this mod calls.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    public static String m_13906_(JsonObject json, String member) {
        if (!json.has(member)) throw new JsonSyntaxException("Missing " + member + ", expected to find a string");
        // Rejects numbers and booleans, which Minecraft accepts as strings.
        if (!(json.get(member) instanceof JsonPrimitive p) || !p.isString()) throw new JsonSyntaxException("Expected " + member + " to be a string, was " + json.get(member));
        return p.getAsString();
    }
}
