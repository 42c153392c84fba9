// Stand-in for AE2's AEParts: only the parts this mod's jobs use (the buses its essentia buses are, the pattern encoding terminal).
package appeng.core.definitions;

import appeng.items.parts.PartItem;
import appeng.parts.automation.ExportBusPart;
import appeng.parts.automation.ImportBusPart;
import appeng.parts.encoding.PatternEncodingTerminalPart;

import net.minecraft.world.item.Item;

public final class AEParts {
    public static final ItemDefinition<PartItem<ImportBusPart>> IMPORT_BUS = new ItemDefinition<>("import_bus", new PartItem<>(new Item.Properties(), ImportBusPart.class, ImportBusPart::new));
    public static final ItemDefinition<PartItem<ExportBusPart>> EXPORT_BUS = new ItemDefinition<>("export_bus", new PartItem<>(new Item.Properties(), ExportBusPart.class, ExportBusPart::new));
    public static final ItemDefinition<PartItem<PatternEncodingTerminalPart>> PATTERN_ENCODING_TERMINAL = new ItemDefinition<>("pattern_encoding_terminal", new PartItem<>(new Item.Properties(), PatternEncodingTerminalPart.class, PatternEncodingTerminalPart::new));
}
