// Stand-in for AE2's AEKeyTypes: only what this mod calls.
package appeng.api.stacks;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class AEKeyTypes {
    public static final Map<ResourceLocation, AEKeyType> REGISTERED = new LinkedHashMap<>();

    static { REGISTERED.put(AEItemKey.TYPE.getId(), AEItemKey.TYPE); REGISTERED.put(AEFluidKey.TYPE.getId(), AEFluidKey.TYPE); }

    private AEKeyTypes() {}

    public static void register(AEKeyType type) { if (REGISTERED.putIfAbsent(type.getId(), type) != null) throw new IllegalStateException("Key type registered twice: " + type.getId()); }
    public static AEKeyType get(ResourceLocation id) { return REGISTERED.get(id); }
}
