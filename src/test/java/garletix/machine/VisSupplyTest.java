/*
 * Checks vis handed over an ME grid. partFacing builds a vis source and has the player place a vis
 * interface part on the cable block west of it, on that cable's EAST face toward the source. One
 * test links an arcane terminal to the part with a memory card and expects a wand in the terminal
 * to gain every primal aspect while grid power falls; the other pins down when VisSupply.find
 * answers.
 */
package garletix.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.IGrid;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEItems;
import appeng.me.Grid;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

import garletix.GameAccess;

/** Vis carried over ME: a vis interface part drawing from the vis node it faces, found by identity. */
class VisSupplyTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);


    /** The player puts a vis interface part on the face of the vis source at pos, from its west. */
    private VisInterfacePart partFacing(BlockPos source) {
        level.m_151523_(new GameAccess.VisSource(source));
        GameAccess.hold(player, new ItemStack(Machines.VIS_INTERFACE_PART.get()));
        GameAccess.useItemOn(player, source.m_121945_(Direction.WEST), Direction.WEST);
        // The part is read back from the EAST side of the cable bus at the west neighbour, the
        // side that faces the source.
        return (VisInterfacePart) ((CableBusBlockEntity) level.m_7702_(source.m_121945_(Direction.WEST))).getPart(Direction.EAST);
    }

    @Test
    void terminalLinkedToAPartChargesItsWand() {
        VisInterfacePart part = partFacing(new BlockPos(1, 64, 0));
        // The terminal at x -1 touches the cable at x 0, so it joins the part's grid, as the next
        // assertion checks.
        NetworkMachine terminal = GameAccess.place(player, new BlockPos(-1, 64, 0), "arcane_terminal");
        Grid grid = (Grid) part.getMainNode().getGrid();
        assertSame(grid, terminal.node().getGrid());
        // Starting at full power lets the final check show that charging drew grid energy.
        grid.power = grid.maxPower;
        ItemStack wand = ((CastingWandItem) TCItems.CASTING_WAND.get()).create(WandParts.Rod.SILVERWOOD, WandParts.Cap.THAUMIUM, false, false);
        terminal.workstation.inventory.m_6836_(9, wand);

        GameAccess.hold(player, new ItemStack(AEItems.MEMORY_CARD.m_5456_()));
        // The sneaking memory-card use on the part's cable, followed by a plain use on the
        // terminal, forms the link this test depends on.
        player.m_20260_(true);
        ((CableBusBlockEntity) level.m_7702_(new BlockPos(0, 64, 0))).activate(player, InteractionHand.MAIN_HAND, Direction.EAST,
                new BlockPos(1, 64, 0).m_252807_());
        player.m_20260_(false);
        GameAccess.use(player, new BlockPos(-1, 64, 0));
        // Ten ticks give the terminal time to move vis into the wand in slot 9.
        for (int i = 0; i < 10; i++) level.tick();

        ItemStack charged = terminal.workstation.inventory.m_8020_(9);
        for (Aspect primal : TCAspects.catalog().primals()) {
            assertTrue(((CastingWandItem) charged.m_41720_()).vis(charged, primal) > 0, primal.tag());
        }
        assertTrue(grid.power < grid.maxPower);
    }

    @Test
    void findKeepsToTheGridAndNeverAnswersTheAskingMachine() {
        VisInterfacePart part = partFacing(new BlockPos(1, 64, 0));
        // This second source and part sit 40 blocks away on their own cable and grid, so their
        // identity must not be found from the first grid.
        VisInterfacePart far = partFacing(new BlockPos(40, 64, 0));
        NetworkMachine terminal = GameAccess.place(player, new BlockPos(-1, 64, 0), "arcane_terminal");
        IGrid grid = part.getMainNode().getGrid();
        ((Grid) grid).power = 1_000;
        ((Grid) far.getMainNode().getGrid()).power = 1_000;
        assertSame(part, VisSupply.find(grid, part.visIdentity(), terminal));
        assertNull(VisSupply.find(null, part.visIdentity(), terminal));
        assertNull(VisSupply.find(grid, null, terminal));
        assertNull(VisSupply.find(grid, UUID.randomUUID(), terminal));
        assertNull(VisSupply.find(grid, far.visIdentity(), terminal));
        // A machine's own identity is found when no asker is given, but a machine asking with its
        // own identity gets null.
        assertSame(terminal, VisSupply.find(grid, terminal.visIdentity(), null));
        assertNull(VisSupply.find(grid, terminal.visIdentity(), terminal));
    }
}
