// Stand-in for AE2's MenuLocators: only what this mod calls.
package appeng.menu.locator;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.items.tools.powered.WirelessTerminalItem;
import appeng.parts.AEBasePart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class MenuLocators {
    public static MenuLocator forBlockEntity(BlockEntity entity) { return new At(entity.m_58899_(), -1); }
    public static MenuLocator forPart(IPart part) { AEBasePart p = (AEBasePart) part; return new At(p.getBlockEntity().m_58899_(), p.getSide().ordinal()); }
    public static MenuLocator forInventorySlot(int slot) { return new Slot(slot); }

    public static void writeToPacket(FriendlyByteBuf buf, MenuLocator locator) {
        if (locator instanceof Slot s) {
            buf.m_130130_(-2);
            buf.m_130130_(s.slot);
        } else {
            At at = (At) locator;
            buf.m_130130_(at.side);
            buf.m_130064_(at.pos);
        }
    }

    public static MenuLocator readFromPacket(FriendlyByteBuf buf) {
        int kind = buf.m_130242_();
        return kind == -2 ? new Slot(buf.m_130242_()) : new At(buf.m_130135_(), kind);
    }

    private record At(BlockPos pos, int side) implements MenuLocator {
        @Override public <T> T locate(Player player, Class<T> type) {
            BlockEntity entity = player.m_9236_().m_7702_(pos);
            Object host = side < 0 ? entity : entity instanceof IPartHost parts ? parts.getPart(Direction.values()[side]) : null;
            return type.isInstance(host) ? type.cast(host) : null;
        }
    }

    private record Slot(int slot) implements MenuLocator {
        @Override public <T> T locate(Player player, Class<T> type) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            // Only a wireless terminal in the slot gives a host here; in AE2, any item that
            // provides a menu host can be found this way.
            Object host = stack.m_41720_() instanceof WirelessTerminalItem item ? item.getMenuHost(player, slot, stack, null) : null;
            return type.isInstance(host) ? type.cast(host) : null;
        }
    }
}
