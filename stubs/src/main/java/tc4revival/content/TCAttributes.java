// Stand-in for Thaumcraft's TCAttributes: only what this mod calls.
package tc4revival.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.ai.attributes.Attribute;

public final class TCAttributes {
    public static final Supplier<Attribute> VIS_COST = attribute("vis_cost");
    public static final Supplier<Attribute> WARP = attribute("warp");
    public static final Map<String, Supplier<Attribute>> ASPECT_COSTS = new LinkedHashMap<>();

    static {
        for (String primal : new String[] {"aer", "terra", "ignis", "aqua", "ordo", "perditio"}) ASPECT_COSTS.put(primal, attribute(primal + "_cost"));
    }

    private static Supplier<Attribute> attribute(String name) {
        Attribute attribute = new Attribute("attribute.thaumcraft." + name, 0.0) {};
        return () -> attribute;
    }
}
