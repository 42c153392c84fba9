// Stand-in for AE2's ScreenStyle: only what this mod's screens need.
package appeng.client.gui.style;

import com.google.gson.JsonObject;

public record ScreenStyle(JsonObject json) {
    public JsonObject section(String name) { return json.has(name) ? json.getAsJsonObject(name) : new JsonObject(); }

    // The index-th element placed under section/id, relative to the screen's corner; null when the style has no position for it.
    public int[] position(String section, String id, int index, int imageHeight) {
        if (!section(section).has(id)) return null;
        JsonObject p = section(section).getAsJsonObject(id);
        int columns = p.has("columns") ? p.get("columns").getAsInt() : 1;
        int top = p.has("top") ? p.get("top").getAsInt() : imageHeight - p.get("bottom").getAsInt();
        return new int[] {p.get("left").getAsInt() + 18 * (index % columns), top + 18 * (index / columns)};
    }
}
