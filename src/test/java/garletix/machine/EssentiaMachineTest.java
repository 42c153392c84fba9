/*
 * Exercises the essentia-driven AE2 machines in one server level: the vibration chamber burning
 * ignis into grid power, the providers serving aspects from the grid and ordering crafts for
 * missing ones, vis interfaces moving vis between vis networks, loading of saved data, and the
 * gearbox renderer. Each machine's grid is cast to appeng.me.Grid so tests can set power,
 * maxPower, stored and jobs directly. Essentia sits in a grid as EssentiaKey stacks; crafting is
 * faked by offer, which registers gear-to-aspect patterns, and arrive, which inserts the finished
 * 8 by hand. Time passes only through tick, so every wait is counted in level ticks.
 */
package garletix.machine;

import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.crafting.IPatternDetails;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.networking.GridHelper;
import appeng.api.networking.crafting.ICraftingProvider;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.core.definitions.AEItems;
import appeng.me.Grid;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

import standin.Loader;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaTransport;
import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.aspects.IEssentiaStorage;

import garletix.GameAccess;
import garletix.TE;
import garletix.crafting.WorkMenu;
import garletix.essentia.EssentiaKey;

/** The vibration chamber, providers, vis interfaces, gearbox drawing. */
class EssentiaMachineTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final BlockPos pos = new BlockPos(0, 64, 0), east = new BlockPos(1, 64, 0);

    private static Aspect of(String tag) {
        return TCAspects.catalog().require(tag);
    }

    private NetworkMachine place(BlockPos at, String kind) {
        return GameAccess.place(player, at, kind);
    }

    private void tick(int times) {
        for (int i = 0; i < times; i++) level.tick();
    }

    @Test
    void chamberBurnsIgnisFromItsSidesIntoTheGridAndItsScreenShowsIt() {
        NetworkMachine chamber = place(pos, "essentia_vibration_chamber");
        // A jar directly above the chamber, holding 10 ignis, is the only fuel source.
        EssentiaJarBlockEntity jar = new EssentiaJarBlockEntity(pos.m_121945_(Direction.UP), Blocks.f_50016_.m_49966_());
        level.m_151523_(jar);
        jar.insert(of("ignis"), 10, false);
        Grid grid = (Grid) chamber.node().getGrid();
        tick(11);
        // After 11 ticks the chamber has drawn 2 of the 10 ignis.
        assertEquals(8, jar.contents().total());
        assertEquals(1, level.m_8055_(pos).m_61143_(MachineBlock.STATE));
        assertEquals(110, chamber.operatingSpeed());
        // Power pushed into the grid plus what the chamber still holds totals 4,000, within 1.0.
        assertEquals(4_000, grid.power + chamber.energyRemaining(), 1.0);
        // Setting maxPower to the current power leaves the grid no room, and the speed then drops
        // by one, 110 to 109.
        grid.maxPower = grid.power;
        tick(1);
        assertEquals(109, chamber.operatingSpeed());

        GameAccess.use(player, pos);
        AbstractContainerMenu client = NetworkHooks.clientMenu;
        player.f_36096_.m_38946_();
        // The screen is built from the menu NetworkHooks.clientMenu holds after the use, with the
        // constructor registered for WorkMenu.GENERATOR.
        Screen screen = ((MenuScreens.ScreenConstructor) MenuScreens.REGISTERED.get(WorkMenu.GENERATOR.get())).create(client, null, Component.m_237113_(""));
        screen.init(Minecraft.m_91087_(), 400, 300);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0);
        // Flattens every recorded call, so the assertion finds the text whichever draw call
        // produced it.
        List<Object> drawn = graphics.calls.stream().flatMap(List::stream).toList();
        // The generation line pairs 5.45 with speed 109; 5.45 is 109 divided by 20.
        assertTrue(drawn.containsAll(List.of(Component.m_237110_("gui.thaumicenergistics.fuel", 1), Component.m_237110_(
                "gui.thaumicenergistics.remaining", chamber.energyRemaining()), Component.m_237110_("gui.thaumicenergistics.generation", 5.45, 109))));
    }

    @Test
    void chamberTakesOneFuelAspectAtATimeAndItsSuctionFallsWithFuel() {
        NetworkMachine chamber = place(pos, "essentia_vibration_chamber");
        IEssentiaStorage storage = EssentiaStorageApi.at(level, pos, Direction.UP);
        // An empty chamber pulls from above with suction 128.
        assertEquals(128, chamber.suction(Direction.UP));
        assertEquals(0, storage.insert(of("aer"), 5, false));
        // Aer is refused, and so is ignis offered through the side named by the block's FACING.
        assertEquals(0, chamber.addEssentia(of("ignis"), 5, level.m_8055_(pos).m_61143_(MachineBlock.FACING)));
        assertEquals(32, chamber.addEssentia(of("ignis"), 32, Direction.UP));
        // With 32 ignis held, potentia is refused, so only one fuel aspect is taken at a time.
        assertEquals(0, storage.insert(of("potentia"), 5, false));
        // Suction falls as fuel fills: 128 empty, 80 at 32 ignis, and 0 once a second 32 brings it
        // to 64, when only 32 of the 40 offered fit.
        assertEquals(80, chamber.suction(Direction.UP));
        assertEquals(32, storage.insert(of("ignis"), 40, false));
        assertEquals(0, chamber.suction(Direction.UP));
    }

    /**
     * An output-only neighbor holding ignis: takeEssentia lowers ignis by the amount asked and
     * reports it all taken, and suctionType reports wants, null until a test sets it.
     */
    static final class Tube extends BlockEntity implements EssentiaTransport {
        int ignis = 10;
        Aspect wants;
        Tube(BlockPos at) { super(null, at, Blocks.f_50016_.m_49966_()); }
        public boolean connectable(Direction f) { return true; }
        public boolean canInput(Direction f) { return false; }
        public boolean canOutput(Direction f) { return true; }
        public Aspect suctionType(Direction f) { return wants; }
        public int suction(Direction f) { return 0; }
        public int minimumSuction() { return 0; }
        public Aspect essentiaType(Direction f) { return of("ignis"); }
        public int essentiaAmount(Direction f) { return ignis; }
        public int takeEssentia(Aspect aspect, int amount, Direction f) { ignis -= amount; return amount; }
        public int addEssentia(Aspect aspect, int amount, Direction f) { return 0; }
    }

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(of(tag));
    }

    /** A pattern provider (not this mod's) next to the grid at `at`: one iron gear, of 10 put in the grid, makes 8 of each aspect. */
    private void offer(Grid grid, BlockPos at, String... tags) {
        AEItemKey gear = AEItemKey.of(GameAccess.item("iron_gear"));
        // Each tag becomes a processing pattern of 1 iron gear in and 8 of that aspect's
        // EssentiaKey out, encoded and then decoded through AE2's helper.
        List<IPatternDetails> patterns = Stream.of(tags).map(tag -> PatternDetailsHelper.decodePattern(PatternDetailsHelper.encodeProcessingPattern(
                new GenericStack[] {new GenericStack(gear, 1)}, new GenericStack[] {new GenericStack(key(tag), 8)}), level)).toList();
        GridHelper.createManagedNode(this, null).addService(ICraftingProvider.class, new ICraftingProvider() {
            public List<IPatternDetails> getAvailablePatterns() { return patterns; }
            // Pushing always succeeds and the provider is never busy, so a job on these patterns
            // takes a gear and then waits for essentia inserted by hand.
            public boolean pushPattern(IPatternDetails pattern, KeyCounter[] inputs) { return true; }
            public boolean isBusy() { return false; }
        }).create(level, at);
        // Ten gears in storage; each job started on these patterns takes one, which the tests
        // count.
        grid.stored.add(gear, 10);
    }

    /** The provider's machine returns its 8 of the aspect to the grid. */
    private static void arrive(Grid grid, String tag) {
        grid.insert(key(tag), 8, Actionable.MODULATE, null);
    }

    @Test
    void providersGiveGridEssentiaToInfusionAndTransportAndCraftWhatIsMissing() {
        NetworkMachine provider = place(pos, "essentia_provider");
        place(pos.m_121945_(Direction.UP), "infusion_provider");
        Grid grid = (Grid) provider.node().getGrid();
        grid.power = grid.maxPower;
        grid.stored.add(key("ordo"), 20);
        IAspectSource infusion = (IAspectSource) level.m_7702_(pos.m_121945_(Direction.UP));
        // Both providers share one grid and report the same availability identity; the infusion
        // provider lists only itself as a source.
        assertSame(provider.availabilityIdentity(), infusion.availabilityIdentity());
        assertEquals(List.of(infusion), infusion.availabilitySources());
        // Taking 15 of the 20 stored ordo leaves 5 in the grid.
        assertTrue(infusion.takeFromContainer(of("ordo"), 15));
        assertEquals(5, grid.stored.get(key("ordo")));
        // No aqua is stored and no pattern exists yet, so the take fails and 2 ticks later there
        // is still no job.
        assertFalse(infusion.takeFromContainer(of("aqua"), 4));
        tick(2);
        assertTrue(grid.jobs.isEmpty());
        offer(grid, pos.m_121945_(Direction.DOWN), "aqua", "terra");
        // Once patterns exist, the earlier aqua demand starts a job within 102 ticks, taking one
        // of the 10 gears.
        tick(102);
        assertEquals(9, grid.stored.get(AEItemKey.of(GameAccess.item("iron_gear"))));
        arrive(grid, "aqua");
        assertTrue(grid.jobs.isEmpty());
        // The 8 aqua that arrive go to the infusion provider, not the grid's storage, and the job
        // is gone.
        assertTrue(infusion.contains(of("aqua"), 8));
        assertEquals(0, grid.stored.get(key("aqua")));

        Tube tube = new Tube(pos.m_121945_(Direction.NORTH));
        level.m_151523_(tube);
        tick(10);
        // In 10 ticks the provider draws 2 of the tube's 10 ignis into the grid.
        assertEquals(8, tube.ignis);
        assertEquals(2, grid.stored.get(key("ignis")));
        tube.wants = of("terra");
        // Setting the tube's wants makes the provider report terra on that side, and with none
        // stored one crafting job follows within 2 ticks.
        assertEquals(of("terra"), provider.essentiaType(Direction.NORTH));
        tick(2);
        assertEquals(1, grid.jobs.size());
    }

    @Test
    void providerUsesPendingEssentiaFirstAndRequestsOneDemandAtATime() {
        NetworkMachine infusion = place(pos, "infusion_provider");
        Grid grid = (Grid) infusion.node().getGrid();
        grid.power = grid.maxPower;
        offer(grid, pos.m_121945_(Direction.DOWN), "terra", "aqua", "aer");
        // Two demands, terra then aer, yet after 2 ticks only one job exists, for terra.
        assertFalse(infusion.takeFromContainer(of("terra"), 2));
        assertFalse(infusion.takeFromContainer(of("aer"), 2));
        tick(2);
        Grid.Job terra = grid.jobs.get(0);
        assertFalse(infusion.takeFromContainer(of("aqua"), 2));
        // A third demand, aqua, and 120 more ticks still leave only the terra job.
        tick(120);
        assertEquals(List.of(terra), grid.jobs);
        arrive(grid, "terra");
        assertTrue(grid.jobs.isEmpty());
        grid.stored.add(key("terra"), 3);
        // The 10 terra come from the 8 held since arrival plus 2 of the 3 stored, leaving 1 in the
        // grid.
        assertTrue(infusion.takeFromContainer(of("terra"), 10));
        assertEquals(1, grid.stored.get(key("terra")));
        tick(2);
        // A new job then starts for the next demand, and the test cancels it.
        assertEquals(1, grid.jobs.size());
        grid.jobs.get(0).cancel();
        assertFalse(infusion.takeFromContainer(of("aer"), 2));
        // After the cancel there is no job for 50 ticks; after 60 more, the 8 aer that arrive end
        // up in the provider.
        tick(50);
        assertTrue(grid.jobs.isEmpty());
        tick(60);
        arrive(grid, "aer");
        assertTrue(grid.jobs.isEmpty());
        assertTrue(infusion.contains(of("aer"), 8));
    }

    private NetworkMachine powered(BlockPos at, String kind) {
        // Gives the machine's grid 5,000 power by setting the field directly.
        NetworkMachine machine = place(at, kind);
        ((Grid) machine.node().getGrid()).power = 5_000;
        return machine;
    }

    /**
     * Sneaking is set only for this one use and cleared after it; the return is the text of the
     * newest chat message the player got.
     */
    private String card(BlockPos at, ItemStack card, boolean sneaking) {
        GameAccess.hold(player, card);
        player.m_20260_(sneaking);
        GameAccess.use(player, at);
        player.m_20260_(false);
        return player.messages.get(player.messages.size() - 1).text().getString();
    }

    @Test
    void visInterfacesLinkedByMemoryCardCarryVisOverTheGridToAnotherVisNetwork() {
        BlockPos sourcePos = new BlockPos(-8, 64, 0);
        level.m_151523_(new GameAccess.VisSource(sourcePos));
        NetworkMachine input = powered(pos, "vis_interface"), output = place(east, "vis_interface");
        // far is not next to the other two, so it gets its own grid, farGrid.
        NetworkMachine far = powered(new BlockPos(9, 64, 0), "vis_interface");
        Grid grid = (Grid) input.node().getGrid(), farGrid = (Grid) far.node().getGrid();
        tick(3);
        assertEquals(300, input.storedVis(of("aer")));
        // Three ticks cost 150 power: 5,000 − 6 − 144 = 4,850.
        assertEquals(5_000 - 3 * 2 - 3 * 6 * 4 * 2, grid.power, 0.001);

        GameAccess.hold(player, ItemStack.f_41583_);
        // An empty-hand use sets input to both vis output and source.
        GameAccess.use(player, pos);
        assertTrue(input.visOutput() && input.source());
        ItemStack card = new ItemStack(AEItems.MEMORY_CARD.m_5456_());
        // Saving takes a sneaking use and turns input's vis output off.
        assertEquals("chat.ae2.memory_card.settings_saved", card(pos, card, true));
        assertFalse(input.visOutput());
        // far is on another grid, so the card refuses it; loading on east, next to input, turns
        // its output and source on.
        assertEquals("chat.ae2.memory_card.invalid_machine", card(far.m_58899_(), card, false));
        assertEquals("chat.ae2.memory_card.settings_loaded", card(east, card, false));
        assertTrue(output.visOutput() && output.source());
        level.m_46747_(sourcePos);
        // After m_46747_ on sourcePos, two ticks move vis from input to far: far rises above 300
        // while their sum stays the same.
        int before = input.storedVis(of("aer")) + far.storedVis(of("aer"));
        double farPower = farGrid.power;
        tick(2);
        assertTrue(far.storedVis(of("aer")) > 300);
        assertEquals(before, input.storedVis(of("aer")) + far.storedVis(of("aer")));
        // farGrid pays 50 for this: 2 plus 2 × 6 × 4 = 48.
        assertEquals(farPower - 2 - 2 * 6 * 4, farGrid.power, 0.001);
        // Loading a blank card clears both flags on output.
        card(east, new ItemStack(AEItems.MEMORY_CARD.m_5456_()), false);
        assertFalse(output.visOutput() || output.source());

        NetworkMachine creative = powered(new BlockPos(40, 64, 0), "creative_vis_interface");
        NetworkMachine fed = powered(new BlockPos(40, 64, 5), "vis_interface");
        tick(1);
        // fed, five blocks from the creative interface, takes it as network root after one tick
        // and holds 100 ordo.
        assertSame(creative, fed.networkRoot());
        assertEquals(100, fed.storedVis(of("ordo")));
    }

    @Test
    void savedMachinesLoadWithRateAndSpeedInBoundsAndKeepLegacyAssemblerVis() {
        NetworkMachine chamber = place(pos, "essentia_vibration_chamber");
        Grid grid = (Grid) chamber.node().getGrid();
        CompoundTag tag = chamber.m_187482_();
        // With burnSpeed absent, a burnRate of 8 loads as production rate 800.
        tag.m_128347_("burnRate", 8);
        tag.m_128473_("burnSpeed");
        chamber.m_142466_(tag);
        assertEquals(800, chamber.productionRate());
        tag.m_128347_("burnRate", 7.5);
        tag.m_128405_("burnSpeed", 7);
        tag.m_128347_("energy", 100);
        chamber.m_142466_(tag);
        // Fuel energy comes out 4,000 even with 100 saved as energy.
        assertEquals(4_000, chamber.fuelEnergy());
        grid.power = grid.maxPower;
        tick(1);
        // Saved speed 7 reads 20 after a tick with the grid full, and 900 reads 200 after a tick
        // with no power: the two ends the test checks.
        assertEquals(20, chamber.operatingSpeed());
        tag.m_128405_("burnSpeed", 900);
        chamber.m_142466_(tag);
        grid.power = 0;
        tick(1);
        assertEquals(200, chamber.operatingSpeed());

        NetworkMachine assembler = place(east, "arcane_assembler");
        CompoundTag old = assembler.m_187482_(), vis = new CompoundTag();
        vis.m_128405_("aer", 40);
        old.m_128365_("vis", vis);
        // A saved vis compound on the assembler is written back only under legacyAssemblerVis,
        // unchanged.
        assembler.m_142466_(old);
        CompoundTag saved = assembler.m_187482_();
        assertFalse(saved.m_128441_("vis"));
        assertEquals(vis, saved.m_128469_("legacyAssemblerVis"));
    }

    /**
     * Builds the renderer registered for Machines.TYPE and renders at partial tick 0.5; each
     * buffer request is logged into types and answered with one shared VertexConsumer, whose
     * recorded calls are returned.
     */
    private static List<List<Object>> draw(NetworkMachine machine, List<RenderType> types) {
        @SuppressWarnings("unchecked") BlockEntityRenderer<NetworkMachine> renderer = (BlockEntityRenderer<NetworkMachine>)
                Loader.renderers.blockEntities.get(Machines.TYPE.get()).create(new BlockEntityRendererProvider.Context());
        VertexConsumer vertices = new VertexConsumer();
        renderer.m_6922_(machine, 0.5f, new PoseStack(), type -> { types.add(type); return vertices; }, 0, 0);
        return vertices.calls;
    }

    @Test
    void gearboxDrawsShaftsAndFreeSpokesTurningWhileCrankedUnlessSwitchedOff() throws Exception {
        NetworkMachine gearbox = place(pos, "thaumium_gearbox");
        NetworkMachine iron = place(east, "iron_gearbox");
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, pos);
        // Using the gearbox with an empty hand and no crank makes no sound.
        assertTrue(level.sounds.isEmpty());

        level.m_151523_(new MachineTest.Crank(pos.m_121945_(Direction.UP)));
        List<RenderType> types = new ArrayList<>();
        List<List<Object>> still = draw(gearbox, types);
        // A still gearbox with a crank above draws 208 vertices: (6 + 5 × 4) × 8.
        assertEquals((6 + 5 * 4) * 8, still.stream().filter(call -> call.get(0).equals("vertex")).count());
        draw(iron, types);
        // Texture paths reduce to the gear material, for example a path ending /iron_gear.png
        // becomes iron, so the two boxes bind thaumium then iron.
        assertEquals(List.of("thaumium", "iron"), types.stream().map(t -> t.texture().m_135815_().replaceAll(".*/|_gear.png", "")).toList());
        GameAccess.use(player, pos);
        // A use with the crank attached changes the drawing, and after 10 ticks it matches the
        // still one again.
        assertNotEquals(still, draw(gearbox, types));
        tick(10);
        assertEquals(still, draw(gearbox, types));

        Path dir = Files.createTempDirectory("config");
        // A client config setting disable_gearbox_model to true makes the renderer draw nothing.
        Files.writeString(dir.resolve(TE.ID + "-client.toml"), "disable_gearbox_model = true\n");
        Loader.loadConfigs(dir);
        try {
            assertTrue(draw(gearbox, types).isEmpty());
        } finally {
            // Reloads configs from the directory named by a system property, or config, so later
            // tests see the normal settings.
            Loader.loadConfigs(Path.of(System.getProperty("standin.config", "config")));
        }
    }
}
