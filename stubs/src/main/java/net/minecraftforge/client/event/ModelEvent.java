// Stand-in for Forge's ModelEvent: only what this mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent {
        public final Set<ResourceLocation> models = new LinkedHashSet<>();

        public void register(ResourceLocation model) { models.add(model); }
    }
}
