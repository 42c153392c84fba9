/*
 * Reaches essentia cells the way an ME drive does, through StorageCells.getCellInventory with a
 * save callback that counts saves. The tests cover capacity, type and filter limits, the creative
 * cell, a tier refused under the CLASSIC profile, recovery of unknown aspect tags, tooltips with a
 * hidden aspect, and sneak-use splitting an empty cell. Aspect tags come from the catalog in its
 * own order, and several checks index into that list.
 */
package garletix.storage;

import static appeng.api.config.Actionable.MODULATE;
import static appeng.api.config.Actionable.SIMULATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.networking.security.IActionSource;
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

/** Essentia cells, their tooltips and disassembly. */
class EssentiaCellTest {
    private final ServerLevel level = GameAccess.level();
    private final ServerPlayer player = GameAccess.player(level);
    private final IActionSource source = IActionSource.ofPlayer(player);
    private final List<String> tags = TCAspects.catalog().all().stream().map(a -> a.tag()).toList();
    /**
     * Bumped by the callback each drive() hands over, so it counts writes across every cell view
     * of a stack.
     */
    private int saves;

    private static EssentiaKey key(String tag) {
        return EssentiaKey.of(TCAspects.catalog().require(tag));
    }

    private static ItemStack cell(String tier, String filter) {
        ItemStack stack = new ItemStack(GameAccess.item("essentia_cell_" + tier));
        if (filter != null) ((EssentiaCell) stack.m_41720_()).getConfigInventory(stack).setStack(0, new GenericStack(key(filter), 1));
        return stack;
    }

    /** As an ME drive does: through AE2's cell handlers. */
    private StorageCell drive(ItemStack stack) {
        // Every call builds a new cell view over the same stack, so anything one view stores must
        // be written to the stack for the next view to see it.
        return StorageCells.getCellInventory(stack, () -> saves++);
    }

    private void sneakUse(ItemStack stack) {
        player.m_20260_(true);
        GameAccess.hold(player, stack);
        stack.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
    }

    @Test
    void cellLimitsAndSaves() {
        ItemStack stack = cell("1k", null);
        StorageCell cell = drive(stack);
        assertEquals(CellState.EMPTY, cell.getStatus());
        assertEquals(0.5, cell.getIdleDrain());
        assertEquals(100, cell.insert(key("ignis"), 100, MODULATE, source));
        // With 100 ignis stored, a simulated 9000 aqua fits 8192 - 100 = 8092 and stores nothing.
        assertEquals(8092, cell.insert(key("aqua"), 9000, SIMULATE, source));
        assertEquals(40, cell.extract(key("ignis"), 40, MODULATE, source));
        // One save each for the modulating insert and extract; the simulated insert adds none.
        assertEquals(2, saves);
        for (String tag : tags.subList(0, 12)) cell.insert(key(tag), 1, MODULATE, source);
        assertEquals(CellState.TYPES_FULL, cell.getStatus());
        // Twelve types fill the 1k cell, so a thirteenth aspect is refused outright.
        assertEquals(0, cell.insert(key(tags.get(12)), 1, MODULATE, source));
        // 60 ignis remain after the extract, plus 12 single units make 72 used, so ignis can fill
        // the other 8120.
        assertEquals(8192 - 72, cell.insert(key("ignis"), 9000, MODULATE, source));
        assertEquals(CellState.FULL, cell.getStatus());

        StorageCell only = drive(cell("4k", "aer"));
        assertEquals(0, only.insert(key("ignis"), 5, MODULATE, source));
        assertEquals(5, only.insert(key("aer"), 5, MODULATE, source));
        StorageCell creative = drive(cell("creative", "aer"));
        assertEquals(1_000_000, creative.insert(key("aer"), 1_000_000, MODULATE, source));
        assertEquals(77, creative.extract(key("aer"), 77, MODULATE, source));
        assertEquals(1, creative.getAvailableStacks().size());
    }

    @Test
    void switchedOffTierAndRecovery() {
        ItemStack stack = cell("256k", null);
        drive(stack).insert(key("ordo"), 30, MODULATE, source);
        // Under CLASSIC the 256k tier refuses inserts but still gives back stored ordo; the
        // profile is static config, so finally restores REVIVAL for later tests.
        TCConfig.SERVER.revival.profile = RevivalConfig.Profile.CLASSIC;
        try {
            assertEquals(0, drive(stack).insert(key("ordo"), 10, MODULATE, source));
            assertEquals(10, drive(stack).extract(key("ordo"), 10, MODULATE, source));
        } finally {
            TCConfig.SERVER.revival.profile = RevivalConfig.Profile.REVIVAL;
        }

        ItemStack broken = cell("1k", null);
        CompoundTag essentia = new CompoundTag();
        essentia.m_128356_("ignis", 3);
        essentia.m_128356_("no_such_aspect", 5);
        broken.m_41784_().m_128365_("essentia", essentia);
        saves = 0;
        StorageCell cell = drive(broken);
        cell.persist();
        cell.persist();
        // Two persists in a row cost one save, since nothing changed between them.
        assertEquals(1, saves);
        assertEquals(3, cell.extract(key("ignis"), 3, MODULATE, source));
        // The unknown aspect's amount is kept under essentia_recovery rather than lost.
        assertEquals(5, broken.m_41783_().m_128469_("essentia_recovery").m_128454_("no_such_aspect"));
        sneakUse(broken);
        // The ignis is gone, yet the kept recovery data stops sneak-use from splitting the cell,
        // so the same stack stays in hand.
        assertSame(broken, player.m_21205_());
    }

    @Test
    void tooltips() {
        ItemStack stack = cell("1k", null);
        // Tags 0 to 5 get 10 to 15 units: 75 in total across 6 of 12 types.
        for (int i = 0; i < 6; i++) drive(stack).insert(key(tags.get(i)), 10 + i, MODULATE, source);
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, level, lines, () -> false);
        assertEquals(List.of(Component.m_237110_("gui.thaumicenergistics.cell_capacity", 75L, 8192L),
                Component.m_237110_("gui.thaumicenergistics.cell_types", 6, 12)), lines);
        var content = (StorageCellTooltipComponent) stack.m_41720_().m_142422_(stack).orElseThrow();
        assertEquals(5, content.content().size());
        // The image shows five stacks, largest first, so tag 5 with 15 leads and the sixth is left
        // to hasMoreContent.
        assertEquals(new GenericStack(key(tags.get(5)), 15), content.content().get(0));
        assertTrue(content.hasMoreContent());
        ClientAspectViews.HIDDEN.add("aer");
        lines.clear();
        stack.m_41720_().m_7373_(stack, level, lines, () -> false);
        // With aer hidden, the image is dropped and the text becomes a single unknownContents line
        // over all six held tags.
        assertTrue(stack.m_41720_().m_142422_(stack).isEmpty());
        // HIDDEN is static, so it is restored before the assertion and a failure cannot leave aer
        // hidden for other tests.
        ClientAspectViews.HIDDEN.remove("aer");
        assertEquals(List.of(ClientAspectViews.unknownContents(tags.subList(0, 6))), lines);
    }

    @Test
    void sneakUseSplitsAnEmptyCell() {
        // Each sneakUse puts a fresh cell in hand; only the last, 4k, result is checked: the 4k
        // component in hand and the casing in inventory slot 1.
        for (String tier : List.of("creative", "quantum", "singularity", "4k")) sneakUse(cell(tier, null));
        assertEquals(GameAccess.item("storage_component_4k"), player.m_21205_().m_41720_());
        assertEquals(GameAccess.item("storage_casing"), player.m_150109_().m_8020_(1).m_41720_());
        ItemStack full = cell("4k", null);
        drive(full).insert(key("aer"), 1, MODULATE, source);
        // A cell holding even 1 unit of aer is not split.
        sneakUse(full);
        assertSame(full, player.m_21205_());
    }
}
