package garletix.storage;

import static appeng.api.config.Actionable.MODULATE;
import static appeng.api.config.Actionable.SIMULATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.StorageCell;
import appeng.items.storage.StorageCellTooltipComponent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.config.RevivalConfig;

import garletix.GameAccess;
import garletix.essentia.EssentiaKey;

/** J4 and J5: essentia cells through the cell handler the mod gave AE2; their tooltips and disassembly. */
class EssentiaCellTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final IActionSource source = IActionSource.ofPlayer(player);
    private int saves;

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(TCAspects.catalog().require(tag));
    }

    private static ItemStack cell(String tier) {
        return new ItemStack(GameAccess.item("essentia_cell_" + tier));
    }

    /** What an ME drive does with a cell: asks AE2's cell handlers for its storage. */
    private StorageCell drive(ItemStack stack) {
        return StorageCells.getCellInventory(stack, () -> saves++);
    }

    @Test
    void cellStoresEssentiaUpToItsTierLimitsAndSavesOncePerChange() {
        ItemStack stack = cell("1k");
        StorageCell cell = drive(stack);
        assertEquals(CellState.EMPTY, cell.getStatus());
        assertEquals(0.5, cell.getIdleDrain());
        assertEquals(100, cell.insert(key("ignis"), 100, MODULATE, source));
        assertEquals(8092, cell.insert(key("aqua"), 9000, SIMULATE, source));
        assertEquals(0, cell.insert(AEItemKey.of(GameAccess.item("iron_gear")), 5, MODULATE, source));
        assertEquals(40, cell.extract(key("ignis"), 40, MODULATE, source));
        assertEquals(2, saves);
        assertEquals(60, drive(stack).getAvailableStacks().get(key("ignis")));
        assertEquals(CellState.NOT_EMPTY, cell.getStatus());

        List<String> aspects = TCAspects.catalog().all().stream().map(a -> a.tag()).toList();
        for (String tag : aspects.subList(0, 12)) cell.insert(key(tag), 1, MODULATE, source);
        assertEquals(CellState.TYPES_FULL, cell.getStatus());
        assertEquals(0, cell.insert(key(aspects.get(12)), 1, MODULATE, source));
        assertEquals(8192 - 72, cell.insert(key("ignis"), 9000, MODULATE, source));
        assertEquals(CellState.FULL, cell.getStatus());
        assertEquals(0, cell.insert(key("ignis"), 1, MODULATE, source));

        ItemStack filtered = cell("4k");
        ((EssentiaCell) filtered.m_41720_()).getConfigInventory(filtered).setStack(0, new GenericStack(key("aer"), 1));
        StorageCell only = drive(filtered);
        assertEquals(0, only.insert(key("ignis"), 5, MODULATE, source));
        assertEquals(5, only.insert(key("aer"), 5, MODULATE, source));

        ItemStack creativeStack = cell("creative");
        ((EssentiaCell) creativeStack.m_41720_()).getConfigInventory(creativeStack).setStack(0, new GenericStack(key("aer"), 1));
        StorageCell creative = drive(creativeStack);
        assertEquals(1_000_000, creative.insert(key("aer"), 1_000_000, MODULATE, source));
        assertEquals(0, creative.insert(key("ignis"), 1, MODULATE, source));
        assertEquals(77, creative.extract(key("aer"), 77, MODULATE, source));
        assertEquals(0, creative.extract(key("ignis"), 77, MODULATE, source));
        assertEquals(1, creative.getAvailableStacks().size());
        assertEquals(CellState.FULL, creative.getStatus());
    }

    @Test
    void switchedOffTierOnlyGivesOutAndUnreadableEntriesAreKept() {
        ItemStack stack = cell("256k");
        assertEquals(30, drive(stack).insert(key("ordo"), 30, MODULATE, source));
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.CLASSIC;
        try {
            assertEquals(0, drive(stack).insert(key("ordo"), 10, MODULATE, source));
            assertEquals(10, drive(stack).extract(key("ordo"), 10, MODULATE, source));
            assertEquals(10, drive(cell("4k")).insert(key("ordo"), 10, MODULATE, source));
        } finally {
            TCConfig.SERVER.revival.profile = RevivalConfig.Profile.REVIVAL;
        }

        ItemStack broken = cell("1k");
        CompoundTag essentia = broken.m_41784_().m_128469_("essentia");
        essentia.m_128356_("ignis", 3);
        essentia.m_128356_("no_such_aspect", 5);
        broken.m_41783_().m_128365_("essentia", essentia);
        saves = 0;
        StorageCell cell = drive(broken);
        cell.persist();
        cell.persist();
        assertEquals(1, saves);
        assertEquals(5, broken.m_41783_().m_128469_("essentia_recovery").m_128454_("no_such_aspect"));
        assertEquals(3, cell.total());
        assertEquals(3, cell.extract(key("ignis"), 3, MODULATE, source));
        assertFalse(cell.canFitInsideCell());
        assertEquals(5, broken.m_41783_().m_128469_("essentia_recovery").m_128454_("no_such_aspect"));
        player.m_20260_(true);
        GameAccess.hold(player, broken);
        broken.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.m_21205_() == broken);
    }

    @Test
    void tooltipShowsCapacityAndSortedContentUnlessAnAspectIsHidden() {
        ItemStack stack = cell("1k");
        for (int i = 0; i < 6; i++) drive(stack).insert(key(TCAspects.catalog().all().get(i).tag()), 10 + i, MODULATE, source);
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, level, lines, () -> false);
        assertEquals(List.of(Component.m_237110_("gui.thaumicenergistics.cell_capacity", 75L, 8192L),
                Component.m_237110_("gui.thaumicenergistics.cell_types", 6, 12)), lines);
        var content = (StorageCellTooltipComponent) stack.m_41720_().m_142422_(stack).orElseThrow();
        assertEquals(5, content.content().size());
        assertEquals(new GenericStack(key(TCAspects.catalog().all().get(5).tag()), 15), content.content().get(0));
        assertTrue(content.hasMoreContent());

        ClientAspectViews.HIDDEN.add("aer");
        try {
            lines.clear();
            stack.m_41720_().m_7373_(stack, level, lines, () -> false);
            assertEquals(List.of(ClientAspectViews.unknownContents(TCAspects.catalog().all().subList(0, 6).stream().map(a -> a.tag()).toList())), lines);
            assertTrue(stack.m_41720_().m_142422_(stack).isEmpty());
        } finally {
            ClientAspectViews.HIDDEN.remove("aer");
        }
    }

    @Test
    void sneakUsingAnEmptyCellSplitsItIntoComponentAndCasing() {
        player.m_20260_(true);
        for (String tier : List.of("creative", "quantum", "singularity", "4k")) {
            GameAccess.hold(player, cell(tier));
            player.m_21205_().m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        }
        assertEquals(GameAccess.item("storage_component_4k"), player.m_21205_().m_41720_());
        assertEquals(GameAccess.item("storage_casing"), player.m_150109_().m_8020_(1).m_41720_());
        assertEquals(1, player.m_150109_().m_8020_(1).m_41613_());

        ItemStack full = cell("4k");
        drive(full).insert(key("aer"), 1, MODULATE, source);
        GameAccess.hold(player, full);
        full.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        assertTrue(player.m_21205_() == full);
    }
}
