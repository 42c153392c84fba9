package garletix.essentia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.MEStorage;
import appeng.blockentity.networking.CableBusBlockEntity;
import appeng.core.definitions.AEParts;
import appeng.core.definitions.ItemDefinition;
import appeng.items.parts.PartItem;
import appeng.me.Grid;
import appeng.parts.automation.IOBusPart;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import standin.Loader;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaReservoirBlockEntity;
import thaumcraft.api.aspects.IEssentiaStorage;

import garletix.GameAccess;
import garletix.TE;

/** J7 and J8: essentia import and export buses with their escrow, the storage-bus view, the escrow commands. */
class EssentiaBusTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final BlockPos pos = new BlockPos(0, 64, 0);

    private static Aspect aspect(String tag) {
        return TCAspects.catalog().require(tag);
    }

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(aspect(tag));
    }

    /** A Thaumcraft essentia container that gives out at most {@code out} per extract and fails a real insert while broken. */
    static final class Tank extends BlockEntity implements IEssentiaStorage {
        final AspectAmounts held = new AspectAmounts();
        boolean broken;
        int out = Integer.MAX_VALUE;

        Tank(BlockPos pos) {
            super(null, pos, Blocks.f_50016_.m_49966_());
        }

        @Override public AspectAmounts contents() { return held.copy(); }
        @Override public int capacity(Aspect aspect) { return 64; }
        @Override public int insert(Aspect aspect, int amount, boolean simulate) {
            if (broken && !simulate) throw new IllegalStateException("container broke");
            if (!simulate) held.add(aspect, amount);
            return amount;
        }
        @Override public int extract(Aspect aspect, int amount, boolean simulate) {
            int taken = Math.min(Math.min(amount, out), held.amount(aspect));
            if (!simulate) held.add(aspect, -taken);
            return taken;
        }
    }

    /** The player puts a bus on the west face of the block at pos; its grid gets full power. */
    private <T extends IOBusPart> T bus(ItemDefinition<PartItem<T>> kind) {
        GameAccess.hold(player, kind.stack());
        GameAccess.useItemOn(player, pos.m_121945_(Direction.WEST), Direction.WEST);
        @SuppressWarnings("unchecked")
        T part = (T) ((CableBusBlockEntity) level.m_7702_(pos.m_121945_(Direction.WEST))).getPart(Direction.EAST);
        grid(part).power = grid(part).maxPower;
        return part;
    }

    private static Grid grid(IOBusPart bus) {
        return (Grid) bus.getMainNode().getGrid();
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) level.tick();
    }

    /** An export bus sends 8 aqua to a container that breaks: the 8 stay in escrow. */
    private Tank failedExport() {
        Tank tank = new Tank(pos);
        level.m_151523_(tank);
        tank.broken = true;
        IOBusPart bus = bus(AEParts.EXPORT_BUS);
        bus.config.setStack(0, new GenericStack(key("aqua"), 1));
        grid(bus).stored.add(key("aqua"), 10);
        assertThrows(IllegalStateException.class, () -> tick(5));
        assertEquals(2, grid(bus).stored.get(key("aqua")));
        return tank;
    }

    @Test
    void importBusPullsFilteredEssentiaFromAReservoir() {
        EssentiaReservoirBlockEntity reservoir = new EssentiaReservoirBlockEntity(pos, Blocks.f_50016_.m_49966_());
        level.m_151523_(reservoir);
        reservoir.addToContainer(aspect("ignis"), 20);
        reservoir.addToContainer(aspect("aqua"), 5);
        IOBusPart bus = bus(AEParts.IMPORT_BUS);
        bus.config.setStack(0, new GenericStack(key("ignis"), 1));
        tick(5);
        assertEquals(8, grid(bus).stored.get(key("ignis")));
        tick(20);
        assertEquals(20, grid(bus).stored.get(key("ignis")));
        assertEquals(5, reservoir.revealedAspects().amount(aspect("aqua")));
        assertTrue(grid(bus).power < grid(bus).maxPower);
        bus.inverted = true;
        tick(80);
        assertEquals(5, grid(bus).stored.get(key("aqua")));
        assertEquals(0, reservoir.amount());
    }

    @Test
    void exportBusKeepsWhatABrokenContainerRefusedAcrossSavesAndDeliversItFirst() {
        Tank tank = failedExport();
        level.m_8895_().reload();
        tank.broken = false;
        tick(5);
        assertEquals(8, tank.held.amount(aspect("aqua")));
        tick(5);
        assertEquals(10, tank.held.amount(aspect("aqua")));
    }

    @Test
    void storageBusSeesTheFacedContainerRawOrExtractableOnly() {
        Tank tank = new Tank(pos);
        level.m_151523_(tank);
        tank.held.add(aspect("ignis"), 10);
        tank.out = 3;
        int[] changes = {0};
        ExternalStorageStrategy strategy = ExternalStorageStrategy.REGISTERED.get(EssentiaKeyType.INSTANCE).create(level, pos, Direction.WEST);
        MEStorage raw = strategy.createWrapper(false, () -> changes[0]++);
        assertEquals(10, raw.getAvailableStacks().get(key("ignis")));
        assertEquals(3, strategy.createWrapper(true, () -> { }).getAvailableStacks().get(key("ignis")));
        IActionSource source = IActionSource.empty();
        assertEquals(5, raw.insert(key("aer"), 5, Actionable.SIMULATE, source));
        assertEquals(3, raw.extract(key("ignis"), 9, Actionable.MODULATE, source));
        assertEquals(1, changes[0]);
    }

    @Test
    void importBusDeliversItsEscrowBeforePullingMore() {
        Tank tank = new Tank(pos);
        level.m_151523_(tank);
        tank.held.add(aspect("ignis"), 10);
        IOBusPart bus = bus(AEParts.IMPORT_BUS);
        BusEscrow.get(level).at(pos, Direction.WEST, false).retain("aqua", 5);
        tick(5);
        assertEquals(5, grid(bus).stored.get(key("aqua")));
        assertEquals(3, grid(bus).stored.get(key("ignis")));
        assertTrue(BusEscrow.get(level).at(pos, Direction.WEST, false).snapshot().isEmpty());
    }

    @Test
    void ledgerRetainsAndDeliversOnlyWhatTheDestinationTook() {
        TransferLedger<String> ledger = new TransferLedger<>();
        ledger.retain("aer", 0);
        assertTrue(ledger.snapshot().isEmpty());
        assertThrows(IllegalArgumentException.class, () -> ledger.retain("aer", -1));
        ledger.retain("aer", Long.MAX_VALUE - 1);
        assertThrows(ArithmeticException.class, () -> ledger.retain("aer", 2));
        assertEquals(Long.MAX_VALUE - 1, ledger.amount("aer"));
        assertThrows(IllegalStateException.class, () -> ledger.deliver("aer", n -> n + 1));
        assertThrows(IllegalStateException.class, () -> ledger.deliver("aer", n -> -1));
        assertEquals(Long.MAX_VALUE - 1, ledger.amount("aer"));
        assertEquals(10, ledger.deliver("aer", n -> 10));
        assertEquals(Long.MAX_VALUE - 11, ledger.amount("aer"));
        assertEquals(0, ledger.deliver("ignis", n -> n));
        ledger.deliver("aer", n -> n);
        assertTrue(ledger.snapshot().isEmpty());
    }

    @Test
    void operatorListsTheEscrowAndRecoversItAsAmpoules() throws CommandSyntaxException {
        failedExport();
        CommandSourceStack operator = new CommandSourceStack(2, level, player);
        assertThrows(CommandSyntaxException.class, () -> Loader.COMMANDS.execute(TE.ID + " escrow", new CommandSourceStack(0, level, player)));
        assertEquals(1, Loader.COMMANDS.execute(TE.ID + " escrow", operator));
        assertTrue(operator.messages.get(0).getString().endsWith(" aqua = 8"), operator.messages::toString);
        assertEquals(1, Loader.COMMANDS.execute(TE.ID + " escrow recover", operator));
        assertEquals(new GenericStack(key("aqua"), 8), EssentiaAmpoule.contents(player.m_150109_().m_8020_(0)));
        assertEquals(0, Loader.COMMANDS.execute(TE.ID + " escrow", operator));
    }
}
