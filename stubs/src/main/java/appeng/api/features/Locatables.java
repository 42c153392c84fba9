// Stand-in for AE2's Locatables: only what this mod calls.
package appeng.api.features;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.Level;

public final class Locatables {
    private static final Locatables BRIDGES = new Locatables();
    public final Map<Level, Map<Long, Object>> registered = new HashMap<>();

    public static Locatables quantumNetworkBridges() { return BRIDGES; }

    public void register(Level level, long key, Object target) { registered.computeIfAbsent(level, l -> new HashMap<>()).put(key, target); }
    public Object get(Level level, long key) { Map<Long, Object> m = registered.get(level); return m == null ? null : m.get(key); }
}
