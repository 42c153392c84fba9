// Stand-in for AE2's SlotSemantics: only what this mod calls.
package appeng.menu;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SlotSemantics {
    public static final Map<String, SlotSemantic> REGISTERED = new LinkedHashMap<>();
    public static final SlotSemantic PLAYER_INVENTORY = register("PLAYER_INVENTORY", true);
    public static final SlotSemantic PLAYER_HOTBAR = register("PLAYER_HOTBAR", true);
    public static final SlotSemantic UPGRADE = register("UPGRADE", false);
    public static final SlotSemantic CRAFTING_GRID = register("CRAFTING_GRID", false);
    public static final SlotSemantic CRAFTING_RESULT = register("CRAFTING_RESULT", false);
    public static final SlotSemantic MACHINE_CRAFTING_GRID = register("MACHINE_CRAFTING_GRID", false);
    public static final SlotSemantic MACHINE_OUTPUT = register("MACHINE_OUTPUT", false);
    public static final SlotSemantic BLANK_PATTERN = register("BLANK_PATTERN", false);
    public static final SlotSemantic ENCODED_PATTERN = register("ENCODED_PATTERN", false);

    public static SlotSemantic register(String id, boolean playerSide) {
        if (REGISTERED.containsKey(id)) throw new IllegalArgumentException("Duplicate slot semantic " + id);
        SlotSemantic semantic = new SlotSemantic(id, playerSide);
        REGISTERED.put(id, semantic);
        return semantic;
    }
}
