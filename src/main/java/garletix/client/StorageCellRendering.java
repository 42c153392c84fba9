/*
 * Hooks the essentia storage cells into client setup. Each tier name in TE.CELLS maps to a drive
 * model location, which is registered as an extra model and then bound to the cell item for drive
 * rendering. Every cell item also gets the basic storage cell colour tint.
 */
package garletix.client;

import appeng.api.client.StorageCellModels;
import appeng.items.storage.BasicStorageCell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import garletix.TE;

/** Essentia cell drive models and colour tinting. */
@Mod.EventBusSubscriber(modid = "thaumicenergistics", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class StorageCellRendering {

    /**
     * For example, tier "1k" gives thaumicenergistics:block/drive/essentia_cell_1k. The same
     * location is used both for loading the model and for binding it.
     */
    public static ResourceLocation driveModel(String tier) {
        return new ResourceLocation("thaumicenergistics", "block/drive/essentia_cell_" + tier);
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // The binding is queued as deferred work because the item suppliers and the model registry
        // are touched after the parallel setup phase.
        event.enqueueWork(() -> TE.CELLS.forEach((tier, item) ->
                StorageCellModels.registerModel(item.get(), driveModel(tier))));
    }

    @SubscribeEvent
    public static void models(ModelEvent.RegisterAdditional event) {
        // Without this, the drive models would never be loaded, because no block state refers to
        // them.
        TE.CELLS.keySet().forEach(tier -> event.register(driveModel(tier)));
    }

    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        event.register(BasicStorageCell::getColor,
                TE.CELLS.values().stream().map(r -> r.get()).toArray(Item[]::new));
    }
}
