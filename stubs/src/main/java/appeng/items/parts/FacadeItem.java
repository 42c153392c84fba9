// Stand-in for AE2's FacadeItem: only what this mod calls.
package appeng.items.parts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

// A facade names the block it shows under "block" in its tag.
public class FacadeItem extends Item {
    public FacadeItem(Item.Properties properties) { super(properties); }

    public BlockState getTextureBlockState(ItemStack stack) {
        Block block = stack.m_41782_() ? ForgeRegistries.BLOCKS.getValue(new ResourceLocation(stack.m_41783_().m_128461_("block"))) : null;
        return (block == null ? Blocks.f_50016_ : block).m_49966_();
    }
}
