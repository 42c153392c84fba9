// Stand-in for AE2's StorageCells: only what this mod calls.
package appeng.api.storage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

public final class StorageCells {
    public static final List<ICellHandler> REGISTERED = new ArrayList<>();

    private StorageCells() {}

    /**
     * A handler added twice is skipped here; AE2 throws instead.
     */
    public static void addCellHandler(ICellHandler handler) { if (!REGISTERED.contains(handler)) REGISTERED.add(handler); }
    public static ICellHandler getHandler(ItemStack stack) { for (ICellHandler h : REGISTERED) if (h.isCell(stack)) return h; return null; }
    public static StorageCell getCellInventory(ItemStack stack, ISaveProvider host) { ICellHandler h = getHandler(stack); return h == null ? null : h.getCellInventory(stack, host); }
}
