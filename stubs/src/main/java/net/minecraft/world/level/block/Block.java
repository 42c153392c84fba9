// Stand-in for Minecraft's Block: only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }
    /**
     * A block with no block item gives null here, while the game gives air.
     */
    @Override public Item m_5456_() {
        return ForgeRegistries.ITEMS.getValues().stream().filter(item -> item instanceof BlockItem b && b.m_40614_() == this).findFirst().orElse(null);
    }
}
