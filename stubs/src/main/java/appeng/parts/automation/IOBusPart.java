// Stand-in for AE2's IOBusPart, the base of the import and export buses: only what the essentia strategies need.
package appeng.parts.automation;

import appeng.api.behaviors.StackTransferContext;
import appeng.api.networking.IGridNode;
import appeng.api.networking.energy.IEnergySource;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageService;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.AEKeyTypes;
import appeng.parts.AEBasePart;
import appeng.parts.PartModel;
import appeng.util.ConfigInventory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

// Each due grid tick the bus works on the block it faces with a budget of operations; it is its own transfer context.
public abstract class IOBusPart extends AEBasePart implements IGridTickable, StackTransferContext {
    public final ConfigInventory config = new ConfigInventory(null, 9);
    public boolean inverted;
    public int operationsPerTick = 8;
    private int operations;

    protected IOBusPart(IPartItem<?> item) { super(item); getMainNode().addService(IGridTickable.class, this); }

    // target: the block the bus faces; side: that block's face toward the bus.
    protected abstract boolean doBusWork(ServerLevel level, BlockPos target, Direction side);

    @Override public TickingRequest getTickingRequest(IGridNode node) { return new TickingRequest(5, 40, false, false); }
    @Override public TickRateModulation tickingRequest(IGridNode node, int ticks) {
        if (!isActive()) return TickRateModulation.IDLE;
        operations = operationsPerTick;
        BlockPos target = getBlockEntity().m_58899_().m_121945_(getSide());
        return doBusWork((ServerLevel) getLevel(), target, getSide().m_122424_()) ? TickRateModulation.URGENT : TickRateModulation.IDLE;
    }

    /**
     * This always returns an empty model, unlike AE2's import and export buses, which return their
     * off, on or has-channel model from power and channel state.
     */
    @Override public IPartModel getStaticModels() { return new PartModel(); }
    @Override public IStorageService getInternalStorage() { return getMainNode().getGrid().getStorageService(); }
    @Override public IEnergySource getEnergySource() { return getMainNode().getGrid().getEnergyService(); }
    @Override public IActionSource getActionSource() { return IActionSource.ofMachine(this); }
    @Override public int getOperationsRemaining() { return operations; }
    @Override public void setOperationsRemaining(int operations) { this.operations = operations; }
    @Override public boolean isKeyTypeEnabled(AEKeyType type) { return AEKeyTypes.get(type.getId()) == type; }
    // An empty filter lets every key through.
    @Override public boolean isInFilter(AEKey key) { return config.keySet().isEmpty() || config.keySet().contains(key); }
    @Override public boolean isInverted() { return inverted; }
}
