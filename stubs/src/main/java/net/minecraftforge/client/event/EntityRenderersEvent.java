// Stand-in for Forge's EntityRenderersEvent: only what this mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new LinkedHashMap<>();

        /**
         * The provider is only recorded in blockEntities, keyed by type, so a second call for the
         * same type replaces the first. Forge passes it on to Minecraft's block entity renderer
         * registry.
         */
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                BlockEntityRendererProvider<T> provider) {
            blockEntities.put(type, provider);
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, ?> renderers;

        public AddLayers(Map<EntityType<?>, ?> renderers) { this.renderers = renderers; }

        @SuppressWarnings("unchecked")
        public <T extends LivingEntity, R extends LivingEntityRenderer<T, ? extends EntityModel<T>>> R getRenderer(
                EntityType<? extends T> type) {
            return (R) renderers.get(type);
        }
    }
}
