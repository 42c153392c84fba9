// Stand-in for AE2's AEParts: only what this mod's essentia buses are driven by.
package appeng.core.definitions;

import appeng.items.parts.PartItem;
import appeng.parts.automation.ExportBusPart;
import appeng.parts.automation.ImportBusPart;

import net.minecraft.world.item.Item;

public final class AEParts {
    public static final ItemDefinition<PartItem<ImportBusPart>> IMPORT_BUS = new ItemDefinition<>("import_bus", new PartItem<>(new Item.Properties(), ImportBusPart.class, ImportBusPart::new));
    public static final ItemDefinition<PartItem<ExportBusPart>> EXPORT_BUS = new ItemDefinition<>("export_bus", new PartItem<>(new Item.Properties(), ExportBusPart.class, ExportBusPart::new));
}
