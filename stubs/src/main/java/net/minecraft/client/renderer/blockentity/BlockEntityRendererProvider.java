// Stand-in for Minecraft's BlockEntityRendererProvider: only what this mod calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        /**
         * This stub makes its own; Minecraft's Context receives one.
         */
        private final ItemRenderer itemRenderer = new ItemRenderer();
        public ItemRenderer m_234447_() { return itemRenderer; }
    }
}
