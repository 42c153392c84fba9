// Stand-in for AE2's AEKeyRendering: only what this mod calls.
package appeng.api.client;

import java.util.LinkedHashMap;
import java.util.Map;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

public final class AEKeyRendering {
    public static final Map<AEKeyType, AEKeyRenderHandler<?>> REGISTERED = new LinkedHashMap<>();

    private AEKeyRendering() {}

    public static <T extends AEKey> void register(AEKeyType type, Class<T> keyClass, AEKeyRenderHandler<T> handler) { REGISTERED.put(type, handler); }
}
