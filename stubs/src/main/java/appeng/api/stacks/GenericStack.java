// Stand-in for AE2's GenericStack: only what this mod calls.
package appeng.api.stacks;

import appeng.core.definitions.AEItems;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public record GenericStack(AEKey what, long amount) {
    public GenericStack { Objects.requireNonNull(what, "what"); }

    // A wrapped stack is the wrapped_generic_stack item whose tag is the stack's generic tag.
    public static ItemStack wrapInItemStack(GenericStack stack) { ItemStack item = new ItemStack(AEItems.WRAPPED_GENERIC_STACK); item.m_41751_(writeTag(stack)); return item; }
    public static GenericStack unwrapItemStack(ItemStack stack) { return stack.m_150930_(AEItems.WRAPPED_GENERIC_STACK.m_5456_()) && stack.m_41782_() ? readTag(stack.m_41783_()) : null; }

    public static CompoundTag writeTag(GenericStack stack) { CompoundTag tag = stack.what.toTagGeneric(); tag.m_128356_("#", stack.amount); return tag; }
    public static GenericStack readTag(CompoundTag tag) { AEKey key = AEKey.fromTagGeneric(tag); return key == null ? null : new GenericStack(key, tag.m_128454_("#")); }
}
