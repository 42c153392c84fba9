// Stand-in for AE2's ExportBusPart: only what the essentia strategies need. Each filtered key goes to the faced block through its type's export strategy.
package appeng.parts.automation;

import appeng.api.behaviors.StackExportStrategy;
import appeng.api.parts.IPartItem;
import appeng.api.stacks.AEKey;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public class ExportBusPart extends IOBusPart {
    public ExportBusPart(IPartItem<?> item) { super(item); }

    @Override protected boolean doBusWork(ServerLevel level, BlockPos target, Direction side) {
        long moved = 0;
        for (AEKey key : config.keySet()) {
            StackExportStrategy.Factory factory = StackExportStrategy.REGISTERED.get(key.getType());
            if (factory == null || !hasOperationsLeft()) continue;
            long sent = factory.create(level, target, side).transfer(this, key, getOperationsRemaining());
            reduceOperationsRemaining(sent);
            moved += sent;
        }
        return moved > 0;
    }
}
