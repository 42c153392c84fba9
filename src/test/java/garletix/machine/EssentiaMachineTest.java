package garletix.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.me.Grid;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaTransport;
import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.aspects.IEssentiaStorage;

import garletix.GameAccess;
import garletix.crafting.WorkMenu;
import garletix.essentia.EssentiaKey;

/** J20 to J23: the vibration chamber, the essentia providers, the vis interfaces and the gearbox's drawing. */
class EssentiaMachineTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final BlockPos pos = new BlockPos(0, 64, 0);

    private static Aspect aspect(String tag) {
        return TCAspects.catalog().require(tag);
    }

    private EssentiaJarBlockEntity jar(BlockPos at, String tag, int amount) {
        EssentiaJarBlockEntity jar = new EssentiaJarBlockEntity(at, Blocks.f_50016_.m_49966_());
        level.m_151523_(jar);
        jar.insert(aspect(tag), amount, false);
        return jar;
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) level.tick();
    }

    @Test
    void chamberBurnsIgnisFromItsSidesIntoTheGridAndItsScreenShowsIt() {
        NetworkMachine chamber = GameAccess.place(player, pos, "essentia_vibration_chamber");
        Direction front = level.m_8055_(pos).m_61143_(MachineBlock.FACING);
        EssentiaJarBlockEntity ignis = jar(pos.m_121945_(Direction.UP), "ignis", 10), ahead = jar(pos.m_121945_(front), "potentia", 10);
        Grid grid = (Grid) chamber.node().getGrid();
        tick(11);
        assertEquals(8, ignis.contents().amount(aspect("ignis")));
        assertEquals(10, ahead.contents().amount(aspect("potentia")));
        assertEquals(1, chamber.fuelAmount());
        assertEquals(1, level.m_8055_(pos).m_61143_(MachineBlock.STATE));
        assertEquals(110, chamber.operatingSpeed());
        assertEquals(4_000, grid.power + chamber.energyRemaining(), 1.0);
        grid.maxPower = grid.power;
        tick(1);
        assertEquals(109, chamber.operatingSpeed());
        assertEquals(4_000, grid.power + chamber.energyRemaining(), 1.0);

        GameAccess.use(player, pos);
        AbstractContainerMenu client = NetworkHooks.clientMenu;
        for (int i = 0; i < 6; i++) client.dataSlots.get(i).m_6422_(player.f_36096_.dataSlots.get(i).m_6501_());
        @SuppressWarnings("unchecked") Screen screen = ((MenuScreens.ScreenConstructor<AbstractContainerMenu, Screen>)
                MenuScreens.REGISTERED.get(WorkMenu.GENERATOR.get())).create(client, player.m_150109_(), Component.m_237113_("chamber"));
        screen.init(Minecraft.m_91087_(), 400, 300);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        List<Object> drawn = graphics.calls.stream().filter(c -> c.get(0).equals("drawString")).map(c -> c.get(1)).toList();
        assertTrue(drawn.contains(Component.m_237110_("gui.thaumicenergistics.fuel", 1)), drawn::toString);
        assertTrue(drawn.contains(Component.m_237110_("gui.thaumicenergistics.remaining", chamber.energyRemaining())), drawn::toString);
        assertTrue(drawn.contains(Component.m_237110_("gui.thaumicenergistics.generation", 5.45, 109)), drawn::toString);
    }

    @Test
    void chamberTakesOnlyOneFuelAspectAndKeepsItsSpeedInBounds() {
        NetworkMachine chamber = GameAccess.place(player, pos, "essentia_vibration_chamber");
        Direction front = level.m_8055_(pos).m_61143_(MachineBlock.FACING);
        IEssentiaStorage storage = EssentiaStorageApi.at(level, pos, Direction.UP);
        assertEquals(128, chamber.suction(Direction.UP));
        assertEquals(0, storage.insert(aspect("aer"), 5, false));
        assertEquals(0, chamber.addEssentia(aspect("ignis"), 5, front));
        assertEquals(32, chamber.addEssentia(aspect("ignis"), 32, Direction.UP));
        assertEquals(0, storage.insert(aspect("potentia"), 5, false));
        assertEquals(80, chamber.suction(Direction.UP));
        assertEquals(32, storage.insert(aspect("ignis"), 40, false));
        assertEquals(0, chamber.suction(Direction.UP));
        assertEquals(1, chamber.fuelKind());

        Grid grid = (Grid) chamber.node().getGrid();
        var tag = chamber.m_187482_();
        tag.m_128405_("burnSpeed", 7);
        tag.m_128347_("energy", 100);
        chamber.m_142466_(tag);
        grid.power = grid.maxPower;
        tick(1);
        assertEquals(20, chamber.operatingSpeed());
        tag.m_128405_("burnSpeed", 900);
        chamber.m_142466_(tag);
        grid.power = 0;
        tick(1);
        assertEquals(200, chamber.operatingSpeed());
    }

    /** A Thaumcraft tube that pushes ignis toward the block on its side, and asks for what it wants. */
    static final class Tube extends BlockEntity implements EssentiaTransport {
        int ignis = 10;
        Aspect wants;
        Tube(BlockPos at) { super(null, at, Blocks.f_50016_.m_49966_()); }
        @Override public boolean connectable(Direction face) { return true; }
        @Override public boolean canInput(Direction face) { return false; }
        @Override public boolean canOutput(Direction face) { return true; }
        @Override public Aspect suctionType(Direction face) { return wants; }
        @Override public int suction(Direction face) { return 0; }
        @Override public int minimumSuction() { return 0; }
        @Override public Aspect essentiaType(Direction face) { return aspect("ignis"); }
        @Override public int essentiaAmount(Direction face) { return ignis; }
        @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { ignis -= amount; return amount; }
        @Override public int addEssentia(Aspect aspect, int amount, Direction face) { return 0; }
    }

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(aspect(tag));
    }

    @Test
    void providersGiveGridEssentiaToInfusionAndTransportAndCraftWhatIsMissing() {
        NetworkMachine provider = GameAccess.place(player, pos, "essentia_provider");
        GameAccess.place(player, pos.m_121945_(Direction.UP), "infusion_provider");
        Grid grid = (Grid) provider.node().getGrid();
        grid.power = grid.maxPower;
        grid.stored.add(key("ordo"), 20);
        IAspectSource infusion = (IAspectSource) level.m_7702_(pos.m_121945_(Direction.UP));
        assertSame(grid, infusion.availabilityIdentity());
        assertSame(grid, provider.availabilityIdentity());
        assertEquals(List.of(infusion), infusion.availabilitySources());
        assertTrue(infusion.takeFromContainer(aspect("ordo"), 15));
        assertEquals(5, grid.stored.get(key("ordo")));
        assertFalse(infusion.takeFromContainer(aspect("aqua"), 4));
        tick(2);
        assertEquals(1, grid.jobs.size());
        grid.jobs.get(0).finish();
        assertTrue(infusion.contains(aspect("aqua"), 8));
        assertFalse(infusion.contains(aspect("aqua"), 9));

        Tube tube = new Tube(pos.m_121945_(Direction.NORTH));
        level.m_151523_(tube);
        tick(10);
        assertEquals(8, tube.ignis);
        assertEquals(2, grid.stored.get(key("ignis")));
        tube.wants = aspect("ordo");
        assertEquals(aspect("ordo"), provider.essentiaType(Direction.NORTH));
        assertEquals(5, provider.takeEssentia(aspect("ordo"), 9, Direction.NORTH));
        tube.wants = aspect("terra");
        assertEquals(aspect("terra"), provider.essentiaType(Direction.NORTH));
        tick(2);
        assertEquals(1, grid.jobs.size());
    }

    @Test
    void providerUsesPendingEssentiaFirstAndRequestsOneDemandAtATime() {
        NetworkMachine infusion = GameAccess.place(player, pos, "infusion_provider");
        Grid grid = (Grid) infusion.node().getGrid();
        grid.power = grid.maxPower;
        assertFalse(infusion.takeFromContainer(aspect("terra"), 2));
        assertFalse(infusion.takeFromContainer(aspect("aer"), 2));
        tick(2);
        Grid.Job terra = grid.jobs.get(0);
        assertFalse(infusion.takeFromContainer(aspect("aqua"), 2));
        tick(120);
        assertEquals(List.of(terra), grid.jobs);
        terra.finish();
        grid.stored.add(key("terra"), 3);
        assertTrue(infusion.takeFromContainer(aspect("terra"), 10));
        assertEquals(1, grid.stored.get(key("terra")));
        tick(2);
        assertEquals(1, grid.jobs.size());
        grid.jobs.get(0).cancel();
        assertFalse(infusion.contains(aspect("aqua"), 1));
        assertFalse(infusion.takeFromContainer(aspect("aer"), 2));
        tick(50);
        assertTrue(grid.jobs.isEmpty());
        tick(60);
        grid.jobs.get(0).finish();
        assertTrue(infusion.contains(aspect("aer"), 8));
    }
}
