// Stand-in for AE2's EncodedPatternItem: only what this mod calls.
package appeng.crafting.pattern;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class EncodedPatternItem extends Item {
    public EncodedPatternItem(Item.Properties properties) { super(properties); }

    public abstract IPatternDetails decode(ItemStack stack, Level level, boolean requireEncodedTag);
    public abstract IPatternDetails decode(AEItemKey what, Level level);
}
