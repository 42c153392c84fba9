// Stand-in for AE2's ImportBusPart: only what the essentia strategies need. Every registered import strategy pulls from the faced block.
package appeng.parts.automation;

import appeng.api.behaviors.StackImportStrategy;
import appeng.api.parts.IPartItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

public class ImportBusPart extends IOBusPart {
    public ImportBusPart(IPartItem<?> item) { super(item); }

    @Override protected boolean doBusWork(ServerLevel level, BlockPos target, Direction side) {
        boolean moved = false;
        for (StackImportStrategy.Factory factory : StackImportStrategy.REGISTERED.values()) moved |= factory.create(level, target, side).transfer(this);
        return moved;
    }
}
