// Stand-in for AE2's ExternalStorageStrategy: only what this mod calls.
package appeng.api.behaviors;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import appeng.api.stacks.AEKeyType;
import appeng.api.storage.MEStorage;

@FunctionalInterface
public interface ExternalStorageStrategy {
    Map<AEKeyType, Factory> REGISTERED = new LinkedHashMap<>();

    MEStorage createWrapper(boolean extractableOnly, Runnable changed);

    static void register(AEKeyType type, Factory factory) { REGISTERED.put(type, factory); }

    @FunctionalInterface
    interface Factory { ExternalStorageStrategy create(ServerLevel level, BlockPos pos, Direction side); }
}
