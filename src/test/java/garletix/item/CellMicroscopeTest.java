/*
 * Drives the cell microscope through a server level and counts the packets it sends to the player.
 * Each case first puts a fake AE2 drive over a placed iron gearbox and gives both test items
 * aspect data in the shared AlchemyFurnaceBlockEntity.ASPECTS map. Each use then hands the player
 * a fresh microscope, calls its use method with the main hand and ticks the level. Results come
 * only from TCNetwork.SENT, so each count includes packets from earlier uses in the same test.
 */
package garletix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import appeng.api.implementations.blockentities.IChestOrDrive;
import appeng.api.stacks.*;
import appeng.api.storage.MEStorage;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.*;
import tc4revival.content.AlchemyFurnaceBlockEntity;
import tc4revival.network.*;
import garletix.GameAccess;

/** The cell microscope scans the items in a drive's cells (or a dropped cell) for research. */
class CellMicroscopeTest {
    private final net.minecraft.server.level.ServerLevel level = GameAccess.level();
    private final net.minecraft.server.level.ServerPlayer player = GameAccess.player(level);
    private final Item gear = GameAccess.item("iron_gear"), core = GameAccess.item("knowledge_core");

    /** An AE2 drive whose cells hold three of each listed item, and one empty slot. */
    static final class Drive extends BlockEntity implements IChestOrDrive {
        /**
         * Outer list is the cells in slot order; each inner list names the items that cell
         * reports, three of each.
         */
        final List<List<Item>> cells;

        Drive(BlockPos pos, BlockEntity replaced, List<List<Item>> cells) {
            // Takes its state from the block entity the gearbox placement returned, via m_58900_,
            // and passes no block entity type.
            super(null, pos, replaced.m_58900_());
            this.cells = cells;
        }

        /**
         * One slot more than there are lists, so the last slot is empty: with two lists, slots 0
         * and 1 hold cells and slot 2 gets null from getOriginalCellInventory.
         */
        @Override public int getCellCount() { return cells.size() + 1; }

        @Override public MEStorage getOriginalCellInventory(int slot) {
            return slot == cells.size() ? null : new MEStorage() {
                @Override public void getAvailableStacks(KeyCounter out) { cells.get(slot).forEach(i -> out.add(AEItemKey.of(i), 3)); }
                @Override public Component getDescription() { return null; }
            };
        }
    }

    private void drive(List<List<Item>> cells) {
        BlockPos pos = new BlockPos(0, 65, 4);
        level.m_151523_(new Drive(pos, GameAccess.place(player, pos, "iron_gearbox"), cells));
        player.m_20219_(new Vec3(0.5, 64, 0.5));
        // Both items get 2 metallum in a static map that outlives the test; core reuses gear's
        // AspectAmounts instance, so a change to one shows in both.
        AlchemyFurnaceBlockEntity.ASPECTS.put(gear, new AspectAmounts().add(TCAspects.catalog().require("metallum"), 2));
        AlchemyFurnaceBlockEntity.ASPECTS.put(core, AlchemyFurnaceBlockEntity.ASPECTS.get(gear));
    }

    private long sent(Class<?> packet) {
        // Counts only packets sent to this test's player that are instances of the given class,
        // subclasses included.
        return TCNetwork.SENT.stream().filter(s -> s.player() == player && packet.isInstance(s.packet())).count();
    }

    private void use(int ticks) {
        GameAccess.hold(player, new ItemStack(GameAccess.item("cell_microscope")));
        player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        tick(ticks);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    @Test
    void scansEachStoredItemOnceAfter45Ticks() {
        // Gear sits in both cells, so there are only two distinct items: gear and core.
        drive(List.of(List.of(gear, core), List.of(gear)));
        use(45);
        // At 45 ticks nothing is reported yet; feedback comes on the 46th tick, one packet per
        // distinct item rather than per cell entry.
        assertEquals(0, sent(ScanFeedbackPacket.class));
        tick(1);
        assertEquals(2, sent(ScanFeedbackPacket.class));
        assertEquals(10, sent(ScanEffectPacket.class));
        // A second 50-tick use adds no feedback, since both items were already scanned.
        use(50);
        assertEquals(2, sent(ScanFeedbackPacket.class));
    }

    @Test
    void sessionEndsWhenTheTargetOrTheHeldStackChanges() {
        drive(List.of(List.of(gear)));
        ItemEntity cell = new ItemEntity(level, 0.5, 65.62, 2.5, new ItemStack(GameAccess.item("essentia_cell_1k")));
        level.m_7967_(cell);
        use(1);
        // The dropped cell at z 2.5 lies between the player at z 0.5 and the drive at z 4; the
        // effect origin, x 0 and z 2 at the cell's height, shows the cell was chosen over the
        // drive.
        assertEquals(new Vec3(0, 65.62, 2), ((ScanEffectPacket) TCNetwork.SENT.get(TCNetwork.SENT.size() - 1).packet()).origin());
        // Each of the three sessions below changes one thing before the 46 ticks a scan needs: the
        // cell via m_146870_, the held stack by a fresh microscope, then the player via m_146922_.
        cell.m_146870_();
        tick(60);
        use(10);
        GameAccess.hold(player, new ItemStack(GameAccess.item("cell_microscope")));
        tick(60);
        use(0);
        player.m_146922_(90);
        tick(60);
        assertEquals(0, sent(ScanFeedbackPacket.class));
        // No scan finishes, so there is no feedback, and only three effect packets were sent in
        // all.
        assertEquals(1 + 2, sent(ScanEffectPacket.class));
    }
}
