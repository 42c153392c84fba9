/*
 * Tests essentia as an ME key type across the network. It covers tag and packet round trips,
 * display names, dropping as ampoules, import and export buses against a reservoir or the local
 * Tank, and the escrow that keeps what a bus moved but could not place. It also covers operator
 * commands that list and recover escrow, ampoules used on blocks, the arcane terminal filling held
 * containers, and machine storage lookup. Block entities go in at pos through put. The bus helper
 * places a bus on the west neighbour facing east toward pos, and it sets grid to that bus's grid
 * at full power.
 */
package garletix.essentia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEParts;
import appeng.me.Grid;
import appeng.menu.me.common.MEStorageMenu;
import appeng.parts.automation.IOBusPart;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import standin.Loader;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaReservoirBlockEntity;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCItems;
import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.client.ClientAspectViews;

import garletix.GameAccess;
import garletix.TE;
import garletix.machine.NetworkMachine;

/** The essentia key type, buses and escrow, commands, ampoule, terminal containers, machine lookup. */
class EssentiaTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final BlockPos pos = new BlockPos(0, 64, 0);
    private final BlockPos above = pos.m_121945_(Direction.UP);
    private Grid grid;

    private static Aspect aspect(String tag) {
        return TCAspects.catalog().require(tag);
    }

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(aspect(tag));
    }

    /** Gives at most out per extract; fails real inserts while broken. */
    static final class Tank extends BlockEntity implements IEssentiaStorage {
        final AspectAmounts held = new AspectAmounts();
        boolean broken;
        int out = 64;

        Tank(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }

        @Override public AspectAmounts contents() { return held.copy(); }
        @Override public int capacity(Aspect aspect) { return 64; }
        @Override public int insert(Aspect aspect, int amount, boolean simulate) {
            // Only real inserts throw while broken. Simulated inserts still report full
            // acceptance, so a bus's simulate check passes and the real insert then fails.
            if (broken && !simulate) throw new IllegalStateException("container broke");
            if (!simulate) held.add(aspect, amount);
            return amount;
        }
        @Override public int extract(Aspect aspect, int amount, boolean simulate) {
            // The result is the least of the request, the per-call limit and the amount held. With
            // out 3 and 10 held, a request for 8 yields 3.
            int taken = Math.min(Math.min(amount, out), held.amount(aspect));
            if (!simulate) held.add(aspect, -taken);
            return taken;
        }
    }

    private <T extends BlockEntity> T put(T entity) {
        level.m_151523_(entity);
        return entity;
    }

    private EssentiaReservoirBlockEntity reservoir() {
        return put(new EssentiaReservoirBlockEntity(pos, Blocks.f_50016_.m_49966_()));
    }

    /** The player puts a bus on the west face of pos. */
    private IOBusPart bus(ItemStack kind, String filter) {
        GameAccess.hold(player, kind);
        GameAccess.useItemOn(player, pos.m_121945_(Direction.WEST), Direction.WEST);
        // The player targets the west neighbour, so the part sits on that block's east face,
        // facing pos.
        IOBusPart part = (IOBusPart) ((CableBusBlockEntity) level.m_7702_(pos.m_121945_(Direction.WEST))).getPart(Direction.EAST);
        grid = (Grid) part.getMainNode().getGrid();
        grid.power = grid.maxPower;
        // The filter takes config slot 0, with an amount of 1.
        if (filter != null) part.config.setStack(0, new GenericStack(key(filter), 1));
        return part;
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) level.tick();
    }

    /** An export bus sends 8 aqua to a container that breaks. */
    private Tank failedExport() {
        Tank tank = put(new Tank(pos));
        tank.broken = true;
        bus(AEParts.EXPORT_BUS.stack(), "aqua");
        grid.stored.add(key("aqua"), 10);
        // The exception from the tank escapes level.tick. The tests that use this helper then find
        // 8 aqua in escrow.
        assertThrows(IllegalStateException.class, () -> tick(5));
        return tank;
    }

    private MEStorageMenu terminal() {
        grid = (Grid) GameAccess.<NetworkMachine>place(player, pos, "arcane_terminal").node().getGrid();
        grid.power = grid.maxPower;
        // The terminal's grid starts with 100 ignis, 200 aqua and one empty phial.
        grid.stored.add(key("ignis"), 100);
        grid.stored.add(key("aqua"), 200);
        grid.stored.add(AEItemKey.of(TCItems.EMPTY_PHIAL.get()), 1);
        // The player's hand is emptied before use, so the use opens the terminal menu.
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, pos);
        return (MEStorageMenu) player.f_36096_;
    }

    private static int stored(ItemStack stack, String tag) {
        return ((StoredAspectItem) stack.m_41720_()).storedAspects(stack).amount(aspect(tag));
    }

    @Test
    void keyRoundTripsAndDropsAsAnAmpoule() {
        EssentiaKey ordo = key("ordo");
        // A key written to a generic tag reads back equal.
        assertEquals(ordo, AEKey.fromTagGeneric(ordo.toTagGeneric()));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        ordo.writeToPacket(buffer);
        // A second entry with an unknown aspect id follows the valid key in the buffer. It must
        // read back as null instead of throwing.
        buffer.m_130072_("no_such_aspect", 64);
        assertEquals(ordo, EssentiaKeyType.INSTANCE.readFromPacket(buffer));
        assertNull(EssentiaKeyType.INSTANCE.readFromPacket(buffer));
        assertEquals("thaumcraft:ordo", ordo.getId().toString());
        assertEquals(Component.m_237110_("gui.thaumicenergistics.aspect_name", Component.m_237115_("aspect.thaumcraft.ordo")), ordo.getDisplayName());
        List<ItemStack> drops = new ArrayList<>();
        ordo.addDrops(300, drops, level, pos);
        // 300 ordo drops as a single ampoule holding all 300.
        assertEquals(List.of(new GenericStack(ordo, 300)), drops.stream().map(EssentiaAmpoule::contents).toList());
    }

    @Test
    void importBusPullsFilteredEssentia() {
        EssentiaReservoirBlockEntity reservoir = reservoir();
        reservoir.addToContainer(aspect("ignis"), 20);
        reservoir.addToContainer(aspect("aqua"), 5);
        IOBusPart bus = bus(AEParts.IMPORT_BUS.stack(), "ignis");
        tick(5);
        // Five ticks move 8 ignis, and the aqua is filtered out.
        assertEquals(8, grid.stored.get(key("ignis")));
        tick(20);
        // Twenty more ticks drain all 20 ignis, leaving only the 5 aqua, and the moves cost grid
        // power.
        assertEquals(5, reservoir.amount());
        assertTrue(grid.power < grid.maxPower);
        // Inverting turns the ignis filter into an exclusion, so the aqua is imported next.
        bus.inverted = true;
        tick(80);
        assertEquals(5, grid.stored.get(key("aqua")));
    }

    @Test
    void exportEscrowSurvivesSavesAndIsDeliveredFirst() {
        Tank tank = failedExport();
        // The escrowed 8 aqua must still be there after the reload call.
        level.m_8895_().reload();
        tank.broken = false;
        tick(5);
        // The first five ticks deliver the escrowed 8 before anything else.
        assertEquals(8, tank.held.amount(aspect("aqua")));
        tick(5);
        // The remaining 2 aqua then come from the grid, for a total of 10.
        assertEquals(10, tank.held.amount(aspect("aqua")));
    }

    @Test
    void importEscrowGoesFirstAndStorageBusViews() {
        Tank tank = put(new Tank(pos));
        tank.held.add(aspect("ignis"), 10);
        tank.out = 3;
        bus(AEParts.IMPORT_BUS.stack(), null);
        // Escrow for an import at this position and face is keyed by the aspect tag. These 5 aqua
        // reach the grid before the tank gives its 3 ignis.
        BusEscrow.get(level).at(pos, Direction.WEST, false).retain("aqua", 5);
        tick(5);
        assertEquals(5, grid.stored.get(key("aqua")));
        assertEquals(3, grid.stored.get(key("ignis")));

        ExternalStorageStrategy strategy = ExternalStorageStrategy.REGISTERED.get(EssentiaKeyType.INSTANCE).create(level, pos, Direction.WEST);
        // With the flag false, the external storage view shows the 7 ignis left in the tank. With
        // it true, it shows only the 3 that one extract yields.
        assertEquals(7, strategy.createWrapper(false, () -> { }).getAvailableStacks().get(key("ignis")));
        assertEquals(3, strategy.createWrapper(true, () -> { }).getAvailableStacks().get(key("ignis")));
    }

    @Test
    void ledgerRetainsAndDelivers() {
        TransferLedger<String> ledger = new TransferLedger<>();
        // Retaining 0 adds no entry.
        ledger.retain("aer", 0);
        assertTrue(ledger.snapshot().isEmpty());
        ledger.retain("aer", Long.MAX_VALUE - 1);
        // Retaining 2 on top of Long.MAX_VALUE − 1 overflows and throws ArithmeticException.
        assertThrows(ArithmeticException.class, () -> ledger.retain("aer", 2));
        // A deliverer that reports moving more than is held is rejected.
        assertThrows(IllegalStateException.class, () -> ledger.deliver("aer", n -> n + 1));
        assertEquals(10, ledger.deliver("aer", n -> 10));
        // Delivering 10 leaves Long.MAX_VALUE − 1 − 10.
        assertEquals(Long.MAX_VALUE - 11, ledger.amount("aer"));
    }

    @Test
    void escrowCommandsListAndRecover() throws CommandSyntaxException {
        failedExport();
        CommandSourceStack operator = new CommandSourceStack(2, level, player);
        String escrow = TE.ID + " escrow";
        // A source at permission level 0 is refused, and level 2 is accepted.
        assertThrows(CommandSyntaxException.class, () -> Loader.COMMANDS.execute(escrow, new CommandSourceStack(0, level, player)));
        assertEquals(1, Loader.COMMANDS.execute(escrow, operator));
        // The command returns the number of escrow entries listed, here the failed export's 8
        // aqua.
        assertTrue(operator.messages.get(0).getString().endsWith(" aqua = 8"));
        assertEquals(1, Loader.COMMANDS.execute(escrow + " recover", operator));
        // Recovering puts the escrowed essentia into an ampoule in inventory slot 0.
        assertEquals(new GenericStack(key("aqua"), 8), EssentiaAmpoule.contents(player.m_150109_().m_8020_(0)));
        // The ledger is empty after recovery, so the listing returns 0.
        assertEquals(0, Loader.COMMANDS.execute(escrow, operator));
    }

    @Test
    void ampouleEmptiesAndFillsOnABlock() {
        EssentiaReservoirBlockEntity reservoir = reservoir();
        ItemStack ampoule = EssentiaAmpoule.filled(key("ignis"), 300);
        GameAccess.hold(player, ampoule);
        player.m_150110_().mayBuild = false;
        // Without build permission, using the ampoule fails.
        assertEquals(InteractionResult.FAIL, GameAccess.useItemOn(player, above, Direction.UP));
        player.m_150110_().mayBuild = true;
        assertEquals(InteractionResult.SUCCESS, GameAccess.useItemOn(player, above, Direction.UP));
        // Of the 300 ignis, 256 went into the reservoir and 44 stayed in the ampoule.
        assertEquals(new GenericStack(key("ignis"), 44), EssentiaAmpoule.contents(ampoule));

        // This empties the reservoir of ignis and adds 100 aqua.
        reservoir.takeFromContainer(aspect("ignis"), 256);
        reservoir.addToContainer(aspect("aqua"), 100);
        GameAccess.hold(player, ampoule = new ItemStack(TE.AMPOULE.get()));
        GameAccess.useItemOn(player, above, Direction.UP);
        // An empty ampoule takes 64 of the 100 aqua, leaving 36 in the reservoir.
        assertEquals(36, reservoir.amount());
        List<Component> lines = new ArrayList<>();
        ampoule.m_41720_().m_7373_(ampoule, level, lines, () -> false);
        ClientAspectViews.HIDDEN.add("aqua");
        // The tooltip is built twice. The second time aqua is hidden, so that line is replaced by
        // the unknown-contents line.
        ampoule.m_41720_().m_7373_(ampoule, level, lines, () -> false);
        ClientAspectViews.HIDDEN.remove("aqua");
        assertEquals(List.of(Component.m_237113_("64 ").m_7220_(key("aqua").getDisplayName()),
                ClientAspectViews.unknownContents(List.of("aqua"))), lines);
    }

    @Test
    void terminalFillsAndEmptiesContainers() {
        MEStorageMenu menu = terminal();
        menu.handleInteraction(key("ignis"));
        // With an empty hand, the terminal draws the stored empty phial and fills it with 8 ignis.
        assertEquals(8, stored(menu.m_142621_(), "ignis"));
        assertEquals(92, grid.stored.get(key("ignis")));
        // Interacting with no key empties the held phial back into the grid.
        menu.handleInteraction(null);
        assertEquals(TCItems.EMPTY_PHIAL.get(), menu.m_142621_().m_41720_());
        assertEquals(100, grid.stored.get(key("ignis")));
        grid.stored.add(AEItemKey.of(menu.m_142621_()), 1);
        menu.m_142503_(ItemStack.f_41583_);
        grid.power = 0;
        // At zero power the interaction does nothing, so the phial stays in the grid.
        menu.handleInteraction(key("ignis"));
        assertEquals(1, grid.stored.get(AEItemKey.of(TCItems.EMPTY_PHIAL.get())));

        grid.power = grid.maxPower;
        // Only 5 ignis remain. The phial fills in whole units of 8, so nothing is taken.
        grid.stored.remove(key("ignis"), 95);
        menu.m_142503_(new ItemStack(TCItems.EMPTY_PHIAL.get()));
        menu.handleInteraction(key("ignis"));
        assertEquals(5, grid.stored.get(key("ignis")));
        ItemStack labelled = new ItemStack(TCItems.ESSENTIA_JAR.get());
        labelled.m_41784_().m_128359_("AspectFilter", "aqua");
        menu.m_142503_(labelled);
        menu.handleInteraction(key("ignis"));
        // A jar labelled aqua refuses ignis and stays the very same stack.
        assertSame(labelled, menu.m_142621_());
        menu.handleInteraction(key("aqua"));
        menu.handleInteraction(key("aqua"));
        // Two aqua interactions fill the jar to 64 and keep its label.
        assertEquals(64, stored(menu.m_142621_(), "aqua"));
        assertEquals("aqua", menu.m_142621_().m_41783_().m_128461_("AspectFilter"));
        menu.m_142503_(new ItemStack(TCItems.VOID_JAR.get()));
        menu.handleInteraction(key("aqua"));
        // Filling a void jar swaps it for a filled void jar item.
        assertEquals(TCItems.FILLED_VOID_JAR.get(), menu.m_142621_().m_41720_());
        menu.m_142503_(new ItemStack(TE.AMPOULE.get()));
        menu.handleInteraction(key("aqua"));
        menu.handleInteraction(key("aqua"));
        assertEquals(new GenericStack(key("aqua"), 64), EssentiaAmpoule.contents(menu.m_142621_()));
        menu.m_142503_(new ItemStack(TCItems.ESSENTIA_JAR.get(), 3));
        menu.handleInteraction(key("aqua"));
        // From a stack of three jars, one is filled with 8 aqua and moves to inventory slot 0,
        // leaving two on the cursor.
        assertEquals(2, menu.m_142621_().m_41613_());
        assertEquals(8, stored(player.m_150109_().m_8020_(0), "aqua"));
    }

    @Test
    void machinesEssentiaLookup() {
        NetworkMachine chamber = GameAccess.place(player, pos, "essentia_vibration_chamber");
        // The chamber machine is itself the essentia storage at its position.
        assertSame(chamber, EssentiaStorageApi.at(level, pos, Direction.UP));
        GameAccess.place(player, above, "essentia_provider");
        // The provider offers no storage of its own, so the shared empty storage is returned.
        assertSame(EssentiaStorageApi.empty(), EssentiaStorageApi.at(level, above, Direction.UP));
    }
}
