/*
 * Encoded pattern item whose decoding goes through ArcanePattern.Decoder. The key-based overload
 * turns the AE key back into a stack and decodes that stack.
 */
package garletix.item;

import appeng.api.crafting.IPatternDetails;
import appeng.api.stacks.AEItemKey;
import appeng.crafting.pattern.EncodedPatternItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import garletix.crafting.ArcanePattern;

public class ArcanePatternItem extends EncodedPatternItem {

    public ArcanePatternItem() {
        super(new Item.Properties());
    }

    @Override
    public IPatternDetails decode(ItemStack stack, Level level, boolean requireEncodedTag) {
        // A null level returns no pattern without calling the decoder.
        return level == null ? null : new ArcanePattern.Decoder().decodePattern(stack, level, requireEncodedTag);
    }

    @Override
    public IPatternDetails decode(AEItemKey what, Level level) {
        // requireEncodedTag is passed as false, so decoding from a key is less strict than callers
        // of the stack overload may ask for.
        return decode(what.toStack(), level, false);
    }
}
