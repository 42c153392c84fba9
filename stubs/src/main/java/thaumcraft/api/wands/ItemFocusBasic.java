// Stand-in for Thaumcraft's ItemFocusBasic: only what this mod calls.
package thaumcraft.api.wands;

import java.util.List;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.aspect.Aspect;
import tc4revival.content.FocusUpgrade;

public abstract class ItemFocusBasic extends Item {
    protected ItemFocusBasic() { super(new Item.Properties().m_41487_(1)); }

    public abstract int color(ItemStack stack);
    public abstract Map<Aspect, Integer> costs(ItemStack stack);
    public abstract List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank);
    public abstract String sortingPrefix();
    public abstract InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player, InteractionHand hand, BlockHitResult hit);
}
