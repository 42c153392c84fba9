// Stand-in for AE2's StackExportStrategy: only what this mod calls.
package appeng.api.behaviors;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

public interface StackExportStrategy {
    Map<AEKeyType, Factory> REGISTERED = new LinkedHashMap<>();

    long transfer(StackTransferContext context, AEKey what, long maxAmount);
    long push(AEKey what, long maxAmount, Actionable mode);

    static void register(AEKeyType type, Factory factory) { REGISTERED.put(type, factory); }

    @FunctionalInterface
    interface Factory { StackExportStrategy create(ServerLevel level, BlockPos pos, Direction side); }
}
