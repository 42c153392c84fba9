/*
 * A single test that loads the mod and checks that every registration landed. It covers the items,
 * blocks, block items, part items, menus and the essentia key type, and the hooks registered into
 * AE and Thaumcraft: cell handlers, pattern decoders, strategies, essentia storage, golem
 * providers, grid linkables and upgrades.
 */
package garletix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.behaviors.ContainerItemStrategy;
import appeng.api.behaviors.ExternalStorageStrategy;
import appeng.api.behaviors.StackExportStrategy;
import appeng.api.behaviors.StackImportStrategy;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.features.GridLinkables;
import appeng.api.stacks.AEKeyTypes;
import appeng.api.storage.StorageCells;
import appeng.api.upgrades.Upgrades;
import appeng.core.definitions.AEItems;
import appeng.items.parts.PartItem;
import appeng.menu.MenuOpener;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.golems.GolemApi;
import thaumcraft.api.golems.GolemEssentiaProviders;

import garletix.crafting.ArcanePattern;
import garletix.crafting.WorkMenu;
import garletix.essentia.EssentiaKeyType;
import garletix.machine.MachineBlock;
import garletix.machine.Machines;
import garletix.storage.CellTier;
import garletix.storage.EssentiaCell;

/** The loader constructs the mod and fires the lifecycle events; everything is registered. */
class LoadTest {
    /**
     * Builds an id in the TE.ID namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(TE.ID, path);
    }

    @Test
    void registersItemsBlocksMenusAndSetup() {
        // Creating the level is what runs the load; the return value is not needed.
        GameAccess.level();
        for (CellTier tier : CellTier.ALL) {
            assertInstanceOf(EssentiaCell.class, GameAccess.item("essentia_cell_" + tier.id()));
            // Every tier has a cell, but only tiers that are not creative, quantum or singularity
            // have a storage component.
            boolean component = !tier.creative() && !tier.id().equals("quantum") && !tier.id().equals("singularity");
            assertEquals(component, ForgeRegistries.ITEMS.containsKey(id("storage_component_" + tier.id())), tier.id());
        }
        for (String material : List.of("storage_casing", "diffusion_core", "coalescence_core", "iron_gear", "arcane_pattern",
                "encoded_arcane_pattern", "knowledge_core", "wrench_focus", "golem_wireless_backpack")) {
            assertNotNull(GameAccess.item(material), material);
        }
        assertEquals(11, Machines.ALL.size());
        Machines.ALL.forEach((kind, block) -> {
            // For every kind, the registered block carries that kind, and the block item of the
            // same id places that very block.
            assertEquals(kind, ((MachineBlock) ForgeRegistries.BLOCKS.getValue(id(kind))).kind);
            assertEquals(block.get(), ((BlockItem) GameAccess.item(kind)).m_40614_());
        });
        assertInstanceOf(PartItem.class, GameAccess.item("arcane_terminal_part"));
        assertInstanceOf(PartItem.class, GameAccess.item("vis_interface_part"));
        // Exactly five menu types are expected, each present in the game registry under its own
        // id.
        assertEquals(5, WorkMenu.MENUS.getEntries().size());
        for (var menu : WorkMenu.MENUS.getEntries()) assertNotNull(ForgeRegistries.MENU_TYPES.getValue(menu.getId()));
        assertEquals(EssentiaKeyType.INSTANCE, AEKeyTypes.get(id("essentia")));

        assertTrue(StorageCells.REGISTERED.stream().anyMatch(EssentiaCell.Handler.class::isInstance));
        assertTrue(PatternDetailsHelper.REGISTERED.stream().anyMatch(ArcanePattern.Decoder.class::isInstance));
        for (var registry : List.of(ContainerItemStrategy.REGISTERED, StackImportStrategy.REGISTERED,
                StackExportStrategy.REGISTERED, ExternalStorageStrategy.REGISTERED)) {
            // All four AE strategy registries hold an entry for essentia.
            assertTrue(registry.containsKey(EssentiaKeyType.INSTANCE));
        }
        assertTrue(EssentiaStorageApi.REGISTERED.containsKey(id("network_machines")));
        assertTrue(EssentiaStorageApi.REGISTERED.containsKey(id("reservoir")));
        assertTrue(GolemEssentiaProviders.REGISTERED.containsKey(id("me_interface")));
        // Exactly one golem registration is expected.
        assertEquals(1, GolemApi.REGISTERED.size());
        assertTrue(GridLinkables.REGISTERED.containsKey(GameAccess.item("wireless_arcane_terminal")));
        assertTrue(GridLinkables.REGISTERED.containsKey(GameAccess.item("golem_wireless_backpack")));
        // The arcane assembler accepts up to five speed cards.
        assertEquals(5, Upgrades.getMaxInstallable(AEItems.SPEED_CARD, Machines.ALL.get("arcane_assembler").get()));
        assertTrue(MenuOpener.REGISTERED.containsKey(WorkMenu.TERMINAL.get()));
    }
}
