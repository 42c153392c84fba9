/*
 * Drives machine blocks through GameAccess as a player would: placing every kind in Machines.ALL,
 * using each menu kind, cranking an iron gearbox between two counting neighbours, and breaking a
 * stocked arcane assembler to check what it drops. ShaftDrive is also driven directly with
 * hand-built side masks. JUnit builds a new instance for each test method, so the level and player
 * fields are fetched from GameAccess again for every test.
 */
package garletix.machine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.implementations.blockentities.ICrankable;
import appeng.core.definitions.AEItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

import garletix.GameAccess;
import garletix.crafting.ArcaneAssemblerMenu;
import garletix.crafting.ArcaneTerminalMenu;
import garletix.crafting.GeneratorMenu;
import garletix.crafting.InscriberMenu;
import garletix.crafting.WorkMenu;

/** Machine blocks placed, used and broken as a player does; the gearbox's shaft drive. */
class MachineTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);

    /** A crankable neighbour that counts its turns. */
    static final class Crank extends BlockEntity implements ICrankable {
        /**
         * Goes up by one on every applyTurn, so it counts how many cranks reached this side.
         */
        int turns;

        Crank(BlockPos pos) {
            // The type argument is null; the tests use this entity only for its position and its
            // turn count.
            super(null, pos, Blocks.f_50016_.m_49966_());
        }

        @Override public boolean canTurn() { return true; }
        @Override public void applyTurn() { turns++; }
    }

    @Test
    void placedBlocksGetTheirMachineAndFaceThePlayer() {
        // The 90.0f set here is what the test expects to leave every placed block with FACING
        // EAST.
        player.m_146922_(90.0f);
        int x = 0;
        for (String kind : Machines.ALL.keySet()) {
            // x += 3 puts blocks at x 3, 6, 9 and so on, leaving two empty blocks between kinds so
            // no two machines touch.
            BlockPos pos = new BlockPos(x += 3, 64, 0);
            NetworkMachine machine = GameAccess.place(player, pos, kind);
            assertEquals(kind, machine.kind());
            assertEquals(Direction.EAST, level.m_8055_(pos).m_61143_(MachineBlock.FACING));
            assertEquals(0, level.m_8055_(pos).m_61143_(MachineBlock.STATE));
        }
    }

    @Test
    void usingEachMenuKindOpensItsMenu() {
        // Map.of gives no fixed iteration order, which does not matter here because each kind gets
        // its own position and its own assertions.
        Map<String, Class<?>> menus = Map.of("arcane_terminal", ArcaneTerminalMenu.class, "arcane_assembler", ArcaneAssemblerMenu.class,
                "knowledge_inscriber", InscriberMenu.class, "distillation_encoder", WorkMenu.class,
                "essentia_vibration_chamber", GeneratorMenu.class);
        int x = 0;
        for (var entry : menus.entrySet()) {
            BlockPos pos = new BlockPos(x += 3, 64, 0);
            GameAccess.place(player, pos, entry.getKey());
            GameAccess.use(player, pos);
            assertInstanceOf(entry.getValue(), player.f_36096_, entry.getKey());
            // The same menu class must also reach NetworkHooks.clientMenu, so the block has to
            // open its menu through NetworkHooks and not only on the server player.
            assertInstanceOf(entry.getValue(), NetworkHooks.clientMenu, entry.getKey());
        }
        BlockPos provider = new BlockPos(-3, 64, 0);
        GameAccess.place(player, provider, "essentia_provider");
        GameAccess.use(player, provider);
        // The essentia provider opens no menu; using it must end with an action-bar message,
        // checked on the last message the player got.
        assertTrue(player.messages.get(player.messages.size() - 1).actionBar());
    }

    @Test
    void gearboxTurnsOneCrankableNeighbourPerCrankInTurn() {
        BlockPos pos = new BlockPos(0, 64, 0);
        NetworkMachine gearbox = GameAccess.place(player, pos, "iron_gearbox");
        Crank above = new Crank(pos.m_121945_(Direction.UP));
        Crank north = new Crank(pos.m_121945_(Direction.NORTH));
        level.m_151523_(above);
        level.m_151523_(north);
        GameAccess.hold(player, ItemStack.f_41583_);
        // With UP and NORTH accepting, three uses turn UP, NORTH, then UP again, so above ends at
        // 2 and north at 1.
        for (int i = 0; i < 3; i++) GameAccess.use(player, pos);
        assertEquals(2, above.turns);
        assertEquals(1, north.turns);
        // No tick runs in this test, so the game time read here is the one the gearbox saw, and
        // clientCrankUntil must sit 10 past it.
        assertEquals(level.m_46467_() + 10L, gearbox.clientCrankUntil);
        assertEquals(3, level.sounds.size());
    }

    @Test
    void breakingAnAssemblerDropsItselfItsContentsAndUpgrades() {
        BlockPos pos = new BlockPos(0, 64, 0);
        NetworkMachine assembler = GameAccess.place(player, pos, "arcane_assembler");
        assembler.workstation.inventory.m_6836_(0, new ItemStack(GameAccess.item("iron_gear"), 3));
        assembler.getUpgrades().addItems(new ItemStack(AEItems.SPEED_CARD.m_5456_(), 2));
        level.m_46961_(pos, true);
        List<ItemStack> drops = level.entities.stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertTrue(drops.stream().anyMatch(s -> s.m_41720_() == GameAccess.item("iron_gear") && s.m_41613_() == 3), drops::toString);
        // Card counts are summed over all drop entities, since the two cards may come out as
        // separate stacks.
        assertEquals(2, drops.stream().filter(s -> s.m_41720_() == AEItems.SPEED_CARD.m_5456_()).mapToInt(ItemStack::m_41613_).sum());
        assertTrue(drops.stream().anyMatch(s -> s.m_41720_() == GameAccess.item("arcane_assembler")), drops::toString);
        assertNull(level.m_7702_(pos));
    }

    @Test
    void shaftDriveTurnsTheNextAcceptingSideOnly() {
        ShaftDrive drive = new ShaftDrive();
        boolean[] accepting = {false, true, false, true, false, false};
        // Sides 1 and 3 accept: the first crank turns 1, the next moves on to 3, the third wraps
        // back to 1, and an all-false mask turns nothing.
        assertArrayEquals(new boolean[] {false, true, false, false, false, false}, drive.crank(accepting));
        assertArrayEquals(new boolean[] {false, false, false, true, false, false}, drive.crank(accepting));
        assertArrayEquals(new boolean[] {false, true, false, false, false, false}, drive.crank(accepting));
        assertArrayEquals(new boolean[6], drive.crank(new boolean[6]));
    }
}
