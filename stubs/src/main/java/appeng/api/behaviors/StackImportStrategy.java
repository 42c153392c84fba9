// Stand-in for AE2's StackImportStrategy: only what this mod calls.
package appeng.api.behaviors;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import appeng.api.stacks.AEKeyType;

public interface StackImportStrategy {
    Map<AEKeyType, Factory> REGISTERED = new LinkedHashMap<>();

    boolean transfer(StackTransferContext context);

    static void register(AEKeyType type, Factory factory) { REGISTERED.put(type, factory); }

    @FunctionalInterface
    interface Factory { StackImportStrategy create(ServerLevel level, BlockPos pos, Direction side); }
}
