// Stand-in for AE2's IPatternDetailsDecoder: only what this mod calls.
package appeng.api.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import appeng.api.stacks.AEItemKey;

public interface IPatternDetailsDecoder {
    boolean isEncodedPattern(ItemStack stack);
    IPatternDetails decodePattern(AEItemKey what, Level level);
    IPatternDetails decodePattern(ItemStack stack, Level level, boolean fromMachine);
}
