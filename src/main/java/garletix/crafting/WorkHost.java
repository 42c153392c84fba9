/*
 * Contract for anything that holds a Workstation. It supplies the world position, the save
 * callback, the node and action source, vis consumption and the menu locator. The defaults derive
 * active() and grid() from getActionableNode and give false or null when there is no node.
 * inventoryWands is off unless a host overrides it.
 */
package garletix.crafting;

import appeng.api.networking.IGrid;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IManagedGridNode;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.ITerminalHost;
import appeng.menu.locator.MenuLocator;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;

public interface WorkHost extends IActionHost, ITerminalHost {
    Level workLevel();

    BlockPos workPosition();

    void markWorkChanged();

    String kind();

    IManagedGridNode node();

    IActionSource action();

    boolean consumeNetworkVis(Map<Aspect, Integer> costs, boolean simulate);

    Workstation workstation();

    boolean removed();

    MenuLocator locator();

    default boolean active() {
        IGridNode node = this.getActionableNode();
        return node != null && node.isActive();
    }

    default IGrid grid() {
        IGridNode node = this.getActionableNode();
        return node == null ? null : node.getGrid();
    }

    default boolean inventoryWands() {
        return false;
    }
}
