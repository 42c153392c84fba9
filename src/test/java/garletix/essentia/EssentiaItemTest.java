package garletix.essentia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.stacks.GenericStack;
import appeng.me.Grid;
import appeng.menu.me.common.MEStorageMenu;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaReservoirBlockEntity;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCItems;
import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.client.ClientAspectViews;

import garletix.GameAccess;
import garletix.TE;
import garletix.machine.NetworkMachine;

/** J6, J9, J10 and J30: the essentia key type, the ampoule, containers in a terminal, machines' essentia lookup. */
class EssentiaItemTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final BlockPos pos = new BlockPos(0, 64, 0);
    private final BlockPos above = pos.m_121945_(Direction.UP);

    private static Aspect aspect(String tag) {
        return TCAspects.catalog().require(tag);
    }

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(aspect(tag));
    }

    private static int stored(ItemStack stack, String tag) {
        return ((StoredAspectItem) stack.m_41720_()).storedAspects(stack).amount(aspect(tag));
    }

    /** The player opens an arcane terminal on a powered grid holding the given stacks. */
    private MEStorageMenu terminal(Grid[] grid, GenericStack... stacks) {
        NetworkMachine machine = GameAccess.place(player, pos, "arcane_terminal");
        grid[0] = (Grid) machine.node().getGrid();
        grid[0].power = grid[0].maxPower;
        for (GenericStack stack : stacks) grid[0].stored.add(stack.what(), stack.amount());
        GameAccess.hold(player, ItemStack.f_41583_);
        GameAccess.use(player, pos);
        return (MEStorageMenu) player.f_36096_;
    }

    @Test
    void essentiaKeysRoundTripThroughSavesAndPacketsAndDropAsAnAmpoule() {
        AEKeyType type = AEKeyTypes.get(new ResourceLocation(TE.ID, "essentia"));
        EssentiaKey ordo = key("ordo");
        assertEquals(ordo, AEKey.fromTagGeneric(ordo.toTagGeneric()));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        ordo.writeToPacket(buffer);
        buffer.m_130072_("no_such_aspect", 64);
        assertEquals(ordo, type.readFromPacket(buffer));
        assertNull(type.readFromPacket(buffer));
        assertEquals(new ResourceLocation("thaumcraft", "ordo"), EssentiaKey.parse("thaumcraft:ordo").getId());
        assertEquals(Component.m_237110_("gui.thaumicenergistics.aspect_name", Component.m_237115_("aspect.thaumcraft.ordo")), ordo.getDisplayName());
        List<ItemStack> drops = new ArrayList<>();
        ordo.addDrops(300, drops, level, pos);
        assertEquals(1, drops.size());
        assertEquals(new GenericStack(ordo, 300), EssentiaAmpoule.contents(drops.get(0)));
    }

    @Test
    void ampouleEmptiesIntoAndFillsFromTheBlockItIsUsedOn() {
        EssentiaReservoirBlockEntity reservoir = new EssentiaReservoirBlockEntity(pos, Blocks.f_50016_.m_49966_());
        level.m_151523_(reservoir);
        ItemStack ampoule = EssentiaAmpoule.filled(key("ignis"), 300);
        GameAccess.hold(player, ampoule);
        player.m_150110_().mayBuild = false;
        assertEquals(InteractionResult.FAIL, GameAccess.useItemOn(player, above, Direction.UP));
        assertEquals(0, reservoir.amount());
        player.m_150110_().mayBuild = true;
        assertEquals(InteractionResult.SUCCESS, GameAccess.useItemOn(player, above, Direction.UP));
        assertEquals(256, reservoir.amount());
        assertEquals(new GenericStack(key("ignis"), 44), EssentiaAmpoule.contents(ampoule));

        reservoir.takeFromContainer(aspect("ignis"), 256);
        reservoir.addToContainer(aspect("aqua"), 100);
        reservoir.addToContainer(aspect("ordo"), 10);
        ItemStack empty = new ItemStack(TE.AMPOULE.get());
        GameAccess.hold(player, empty);
        assertEquals(InteractionResult.SUCCESS, GameAccess.useItemOn(player, above, Direction.UP));
        assertEquals(new GenericStack(key("aqua"), 64), EssentiaAmpoule.contents(empty));
        assertEquals(46, reservoir.amount());

        List<Component> lines = new ArrayList<>();
        empty.m_41720_().m_7373_(empty, level, lines, () -> false);
        ClientAspectViews.HIDDEN.add("aqua");
        try {
            empty.m_41720_().m_7373_(empty, level, lines, () -> false);
        } finally {
            ClientAspectViews.HIDDEN.remove("aqua");
        }
        assertEquals(List.of(Component.m_237113_("64 ").m_7220_(key("aqua").getDisplayName()),
                ClientAspectViews.unknownContents(List.of("aqua"))), lines);
    }

    @Test
    void terminalFillsAndEmptiesAPhialLentFromStorage() {
        Grid[] grid = new Grid[1];
        MEStorageMenu menu = terminal(grid, new GenericStack(key("ignis"), 100), new GenericStack(AEItemKey.of(TCItems.EMPTY_PHIAL.get()), 1));
        menu.handleInteraction(key("ignis"));
        assertEquals(TCItems.FILLED_PHIAL.get(), menu.m_142621_().m_41720_());
        assertEquals(8, stored(menu.m_142621_(), "ignis"));
        assertEquals(92, grid[0].stored.get(key("ignis")));
        assertEquals(0, grid[0].stored.get(AEItemKey.of(TCItems.EMPTY_PHIAL.get())));

        menu.handleInteraction(null);
        assertEquals(TCItems.EMPTY_PHIAL.get(), menu.m_142621_().m_41720_());
        assertEquals(100, grid[0].stored.get(key("ignis")));
        grid[0].stored.add(AEItemKey.of(menu.m_142621_()), 1);
        menu.m_142503_(ItemStack.f_41583_);

        grid[0].power = 0;
        menu.handleInteraction(key("ignis"));
        assertTrue(menu.m_142621_().m_41619_());
        assertEquals(1, grid[0].stored.get(AEItemKey.of(TCItems.EMPTY_PHIAL.get())));
    }

    @Test
    void containersTakeTheirOwnAmountsAndKeepTheirKind() {
        Grid[] grid = new Grid[1];
        MEStorageMenu menu = terminal(grid, new GenericStack(key("ignis"), 5), new GenericStack(key("aqua"), 200));
        menu.m_142503_(new ItemStack(TCItems.EMPTY_PHIAL.get()));
        menu.handleInteraction(key("ignis"));
        assertEquals(TCItems.EMPTY_PHIAL.get(), menu.m_142621_().m_41720_());

        ItemStack labelled = new ItemStack(TCItems.ESSENTIA_JAR.get());
        labelled.m_41784_().m_128359_("AspectFilter", "aqua");
        menu.m_142503_(labelled);
        menu.handleInteraction(key("ignis"));
        assertSame(labelled, menu.m_142621_());
        menu.handleInteraction(key("aqua"));
        menu.handleInteraction(key("aqua"));
        assertEquals(TCItems.FILLED_ESSENTIA_JAR.get(), menu.m_142621_().m_41720_());
        assertEquals(64, stored(menu.m_142621_(), "aqua"));
        assertEquals("aqua", menu.m_142621_().m_41783_().m_128461_("AspectFilter"));

        menu.m_142503_(new ItemStack(TCItems.VOID_JAR.get()));
        menu.handleInteraction(key("aqua"));
        assertEquals(TCItems.FILLED_VOID_JAR.get(), menu.m_142621_().m_41720_());
        menu.m_142503_(new ItemStack(TE.AMPOULE.get()));
        menu.handleInteraction(key("aqua"));
        menu.handleInteraction(key("aqua"));
        assertEquals(new GenericStack(key("aqua"), 64), EssentiaAmpoule.contents(menu.m_142621_()));
        menu.m_142503_(new ItemStack(TCItems.ESSENTIA_JAR.get(), 3));
        menu.handleInteraction(key("aqua"));
        assertEquals(2, menu.m_142621_().m_41613_());
        assertEquals(8, stored(player.m_150109_().m_8020_(0), "aqua"));
        assertEquals(0, grid[0].stored.get(key("aqua")));
    }

    @Test
    void networkMachinesAnswerTheEssentiaLookupEmptyExceptTheVibrationChamber() {
        NetworkMachine chamber = GameAccess.place(player, pos, "essentia_vibration_chamber");
        assertSame(chamber, EssentiaStorageApi.at(level, pos, Direction.UP));
        BlockPos other = above.m_121945_(Direction.UP);
        GameAccess.place(player, other, "essentia_provider");
        assertSame(EssentiaStorageApi.empty(), EssentiaStorageApi.at(level, other, Direction.UP));
    }
}
