// Stand-in for AE2's GenericStack: only what this mod calls.
package appeng.api.stacks;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public record GenericStack(AEKey what, long amount) {
    public GenericStack { Objects.requireNonNull(what, "what"); }

    // No item in this stand-in wraps a generic stack, so nothing unwraps.
    public static GenericStack unwrapItemStack(ItemStack stack) { return null; }

    public static CompoundTag writeTag(GenericStack stack) { CompoundTag tag = stack.what.toTagGeneric(); tag.m_128356_("#", stack.amount); return tag; }
    public static GenericStack readTag(CompoundTag tag) { AEKey key = AEKey.fromTagGeneric(tag); return key == null ? null : new GenericStack(key, tag.m_128454_("#")); }
}
