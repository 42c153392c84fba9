/*
 * Tests the golem wireless backpack linked to a wireless access point whose grid holds 10 000
 * power. Linking happens by using the backpack on a block. Installing goes through the Forge
 * entity-interact event, and each golem core then moves goods between golem and grid: gathered
 * items go in, while fill, liquid and essentia cores draw out. Range is checked as ticks pass, and
 * the backpack drops once on death. Further checks cover rendering with and without a facade, and
 * ME interfaces exposed as golem essentia storage. Golems spawn at x 3 with home HOME, and
 * installed links a fresh backpack and asserts it was accepted.
 */
package garletix.golem;

import static garletix.GameAccess.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;
import static tc4revival.content.GolemCoreType.*;

import appeng.api.features.GridLinkables;
import appeng.api.parts.*;
import appeng.api.stacks.*;
import appeng.blockentity.networking.*;
import appeng.core.definitions.AEItems;
import appeng.helpers.InterfaceLogicHost;
import appeng.helpers.externalstorage.GenericStackInv;
import appeng.items.parts.FacadeItem;
import appeng.me.Grid;
import appeng.parts.AEBasePart;
import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;
import standin.Loader;
import tc4revival.aspect.*;
import tc4revival.content.*;
import thaumcraft.api.golems.*;
import garletix.TE;
import garletix.essentia.*;

/** The golem wireless backpack; an ME interface as golem essentia source. */
class GolemBackpackTest {
    static final Aspect AER = TCAspects.catalog().require("aer"), IGNIS = TCAspects.catalog().require("ignis");
    static final BlockState AIR = Blocks.f_50016_.m_49966_();
    static final BlockPos HOME = new BlockPos(0, 60, 0);
    final ServerLevel level = level();
    final ServerPlayer player = player(level);
    final Item backpack = item("golem_wireless_backpack"), gear = item("iron_gear");
    final WirelessAccessPointBlockEntity ap = put(new WirelessAccessPointBlockEntity(new BlockPos(0, 64, 0)));
    final Grid grid = (Grid) ap.getGrid();

    { grid.power = 10_000; }

    /**
     * An interface block entity with two storage slots of 100 essentia each. It counts saveChanges
     * calls so tests can check saving per change.
     */
    static final class Interface extends BlockEntity implements InterfaceLogicHost {
        final GenericStackInv storage = new GenericStackInv(null, 2);
        int saves;
        Interface(BlockPos pos) { super(null, pos, AIR); storage.setCapacity(EssentiaKeyType.INSTANCE, 100); }
        public GenericStackInv getStorage() { return storage; }
        public void saveChanges() { saves++; }
    }

    /**
     * A one-slot interface that is a cable-bus part instead of a block entity.
     */
    static final class InterfacePart extends AEBasePart implements InterfaceLogicHost {
        final GenericStackInv storage = new GenericStackInv(null, 1);
        InterfacePart() { super(null); }
        public IPartModel getStaticModels() { return null; }
        public GenericStackInv getStorage() { return storage; }
        public void saveChanges() { }
    }

    static final class Tank extends BlockEntity implements IFluidHandler {
        int amount;
        Tank(BlockPos pos) { super(null, pos, AIR); }
        public int getTanks() { return 1; }
        public boolean isFluidValid(int tank, FluidStack stack) { return true; }
        /**
         * Only executed fills are counted, and every fill reports the whole stack as accepted.
         */
        public int fill(FluidStack stack, FluidAction action) { if (action == FluidAction.EXECUTE) amount += stack.getAmount(); return stack.getAmount(); }
    }

    ItemStack linked() {
        ItemStack stack = new ItemStack(backpack);
        GridLinkables.get(backpack).link(stack, GlobalPos.m_122643_(level.m_46472_(), ap.m_58899_()));
        return stack;
    }

    GolemEntity golem(GolemCoreType core, boolean advanced, int orderUpgrades) {
        var golem = new GolemEntity(level, new GolemConfiguration(core, GolemConfiguration.Material.THAUMIUM, null, null, null,
                new int[] {0, 0, 0, 0, orderUpgrades}, advanced, 64, 16, Map.of()));
        golem.home = HOME;
        golem.m_20219_(new Vec3(3, 60, 0));
        level.m_7967_(golem);
        return golem;
    }

    InteractionResult interact(GolemEntity golem, ItemStack held) {
        hold(player, held);
        var event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, golem);
        MinecraftForge.EVENT_BUS.post(event);
        // The cancellation result of the posted event is the interaction's result.
        return event.getCancellationResult();
    }

    GolemEntity installed(GolemCoreType core, boolean advanced, int orderUpgrades) {
        var golem = golem(core, advanced, orderUpgrades);
        assertEquals(SUCCESS, interact(golem, linked()));
        return golem;
    }

    void tick(int ticks) { for (int i = 0; i < ticks; i++) level.tick(); }
    boolean connected(GolemEntity golem) { return WirelessBackpack.data(golem).m_128471_("connected"); }
    <T extends BlockEntity> T put(T entity) { level.m_151523_(entity); return entity; }
    GolemMarker marker(BlockEntity at) { return new GolemMarker(level.m_46472_().m_135782_(), put(at).m_58899_(), Direction.NORTH); }
    EssentiaJarBlockEntity jar(int x, int z, boolean voidJar) { return new EssentiaJarBlockEntity(new BlockPos(x, 60, z), AIR, voidJar); }

    @Test
    void backpackLinksInstallsWorksAndDropsOnce() {
        hold(player, new ItemStack(backpack));
        // Using the backpack on the block above the access point links it.
        assertEquals(CONSUME, useItemOn(player, ap.m_58899_().m_6630_(1), Direction.UP));
        var held = player.m_21205_();
        var golem = golem(GATHER, false, 0);
        golem.ownerName = "TESTER";
        assertEquals(SUCCESS, interact(golem, held));
        // Installing uses up the held backpack.
        assertTrue(held.m_41619_());
        golem.carried(new ItemStack(gear, 20));
        tick(1);
        assertTrue(connected(golem));
        assertEquals(8, grid.stored.get(AEItemKey.of(gear)));
        // In one tick the gather golem puts 8 of its 20 gears into the grid and keeps 12.
        assertEquals(12, golem.carried().m_41613_());
        // Checked every 20 ticks, written only on change.
        var before = golem.configuration();
        golem.m_20219_(new Vec3(0, 60, 40));
        tick(19);
        // Moving 40 blocks away does not change the configuration object for 19 ticks.
        assertSame(before, golem.configuration());
        tick(1);
        assertFalse(connected(golem));
        List<ItemEntity> drops = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(golem, drops));
        // Two death-drop events still add only one backpack.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(golem, drops));
        assertEquals(backpack, drops.get(0).m_32055_().m_41720_());
        assertEquals(1, drops.size());
    }

    @Test
    void whoMayInstallWhichBackpackOnWhichGolem() {
        ItemStack stack = linked();
        GridLinkables.get(backpack).unlink(stack);
        // Each golem in turn is refused with PASS: an unlinked backpack, a golem with no core, a
        // golem given a custom harvest task, and a golem owned by someone else.
        assertEquals(PASS, interact(golem(GATHER, false, 0), stack));
        assertEquals(PASS, interact(golem(null, false, 0), linked()));
        var tasked = golem(FILL, false, 0);
        GolemApi.configure(tasked, null, new ResourceLocation("thaumcraft", "harvest"), null);
        assertEquals(PASS, interact(tasked, linked()));
        var owned = golem(LIQUID, false, 0);
        owned.ownerName = "someone";
        assertEquals(PASS, interact(owned, linked()));
        player.permissionLevel = 2;
        player.m_150110_().f_35937_ = true;
        ItemStack kept = linked();
        // With permission level 2 and the f_35937_ ability, the owned golem accepts a backpack
        // without using up the held stack.
        assertEquals(SUCCESS, interact(owned, kept));
        assertEquals(1, kept.m_41613_());
        player.m_20260_(true);
        // Sneaking with an empty hand removes the backpack, puts it in the player's inventory and
        // leaves no custom task set.
        assertEquals(SUCCESS, interact(owned, ItemStack.f_41583_));
        assertNull(owned.configuration().customTask());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == backpack));
    }

    @Test
    void fillAndLiquidCoresTakeAtTheirRates() {
        // Advanced, one order upgrade: 48 of the first missing item in the grid.
        grid.stored.add(AEItemKey.of(gear), 100);
        var fill = installed(FILL, true, 1);
        // The first missing item is not stored in the grid, so the gear is the one taken.
        fill.missingItems.addAll(List.of(new ItemStack(Items.f_42127_), new ItemStack(gear, 64)));
        tick(1);
        assertEquals(48, fill.carried().m_41613_());
        // Water and lava fit: none until the filter names water; 1 AE per 100 mB; at home it is delivered.
        grid.stored.add(AEFluidKey.of(Fluids.f_76193_), 5000);
        grid.stored.add(AEFluidKey.of(Fluids.f_76195_), 5000);
        var tank = put(new Tank(HOME.m_6630_(1)));
        var liquid = installed(LIQUID, false, 0);
        tick(20);
        // Without a filter, twenty ticks move no fluid.
        assertTrue(liquid.fluid().isEmpty());
        liquid.filters().stacks().add(new ItemStack(Items.f_42447_));
        double power = grid.power;
        tick(1);
        assertEquals(power - 1, grid.power, 1e-6);
        // One tick costs 1 power, and 100 goes into the tank above home.
        assertEquals(100, tank.amount);
    }

    @Test
    void essentiaTargetOrderDeliveryAndEmptying() {
        grid.stored.add(EssentiaKey.of(AER), 100);
        var golem = installed(ESSENTIA, false, 0);
        var labelled = jar(8, 0, false);
        labelled.label = IGNIS;
        var jar = put(jar(9, 0, false));
        // The markers name three jars. The jar at x 9 is placed without a marker.
        golem.markers().all().addAll(List.of(marker(jar(12, 0, false)), marker(jar(3, 1, true)), marker(labelled)));
        tick(1);
        tick(19);
        assertEquals(4, jar.contents().amount(AER));
        // The alembic is placed 3 above home.
        put(new AlembicBlockEntity(HOME.m_6630_(3), AIR));
        golem.essentia(IGNIS, 10);
        tick(20);
        assertEquals(4, grid.stored.get(EssentiaKey.of(IGNIS)));
        // Of the 10 ignis carried, 4 reach the grid and 6 stay with the golem.
        assertEquals(6, golem.essentiaAmount());
    }

    @Test
    void backpackLayerDrawsPackAndPearlOrTheFacadeBlock() {
        var golem = installed(GATHER, false, 0);
        var renderer = (LivingEntityRenderer<GolemEntity, ?>) Loader.entityRenderers.get(TCEntities.GOLEM.get());
        var out = new VertexConsumer();
        List<Object> dim = List.of("color", 1f, 0.15f, 0.15f, 1f), types = new ArrayList<>();
        Runnable draw = () -> { out.calls.clear(); renderer.render(golem, 0, 0, new PoseStack(), t -> { types.add(t); return out; }, 15); };
        draw.run();
        // Before the first tick the backpack is drawn with the dim red colour.
        assertTrue(out.calls.contains(dim));
        tick(1);
        draw.run();
        assertFalse(out.calls.contains(dim));
        // After connecting, the colour is gone, and both draws used the backpack texture's render
        // type.
        assertEquals(Collections.nCopies(2, RenderType.m_110458_(new ResourceLocation(TE.ID, "textures/models/backpack_thaum.png"))), types);
        var facade = new ItemStack(AEItems.FACADE);
        facade.m_41784_().m_128359_("block", "thaumicenergistics:iron_gearbox");
        interact(golem, facade.m_41777_());
        draw.run();
        // Once a facade is installed, no vertices are emitted. The block renderer's last call
        // receives the facade's texture block state.
        assertTrue(out.calls.isEmpty());
        var blocks = Minecraft.m_91087_().m_91289_().calls;
        assertEquals(((FacadeItem) AEItems.FACADE.m_5456_()).getTextureBlockState(facade), blocks.get(blocks.size() - 1).get(1));
    }

    @Test
    void golemEssentiaLookupTurnsAnInterfaceIntoEssentiaStorage() {
        var block = put(new Interface(new BlockPos(20, 64, 0)));
        var storage = GolemEssentiaProviders.find(level, block.m_58899_(), null);
        assertEquals(10, storage.insert(AER, 10, false));
        // Two 100-essentia slots give a capacity of 200.
        assertEquals(200, storage.capacity(AER));
        assertEquals(4, storage.extract(AER, 4, false));
        // The insert and the extract each saved once.
        assertEquals(2, block.saves);
        assertEquals(6, storage.contents().amount(AER));
        // A negative amount throws even when only simulated.
        assertThrows(IllegalArgumentException.class, () -> storage.extract(AER, -1, true));
        put(new Interface(block.m_58899_()));
        // Once another interface replaces the block entity at the same position, the old storage
        // accepts nothing.
        assertEquals(0, storage.insert(AER, 5, false));
        var part = new InterfacePart();
        var bus = put(new CableBusBlockEntity(new BlockPos(22, 64, 0)) {
            @Override public IPart getPart(Direction side) { return side == Direction.NORTH ? part : null; }
        });
        // The part sits only on the north side, so a lookup from the south finds no storage.
        assertNull(GolemEssentiaProviders.find(level, bus.m_58899_(), Direction.SOUTH));
        assertEquals(3, GolemEssentiaProviders.find(level, bus.m_58899_(), Direction.NORTH).insert(IGNIS, 3, false));
        // Inserting through the north lookup lands in the part's own storage.
        assertEquals(3, part.storage.getAvailableStacks().get(EssentiaKey.of(IGNIS)));
    }
}
