// Stand-in for Forge's RegisterColorHandlersEvent: only what this mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        public final Map<ItemLike, ItemColor> colors = new LinkedHashMap<>();

        /**
         * Each item's color is kept in colors, and a later call replaces an earlier one. Forge
         * passes it on to Minecraft's item color table.
         */
        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike item : items) colors.put(item, color);
        }
    }
}
