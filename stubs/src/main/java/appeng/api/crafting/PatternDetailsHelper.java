// Stand-in for AE2's PatternDetailsHelper: only what this mod calls.
package appeng.api.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.GenericStack;
import appeng.core.definitions.AEItems;

// Processing patterns are AEItems.PROCESSING_PATTERN stacks whose tag lists the "in" and "out" stacks.
public final class PatternDetailsHelper {
    public static final List<IPatternDetailsDecoder> REGISTERED = new ArrayList<>();

    private PatternDetailsHelper() {}

    public static void registerDecoder(IPatternDetailsDecoder decoder) { REGISTERED.add(decoder); }

    public static ItemStack encodeProcessingPattern(GenericStack[] in, GenericStack[] out) {
        ItemStack stack = new ItemStack(AEItems.PROCESSING_PATTERN);
        stack.m_41784_().m_128365_("in", write(in));
        stack.m_41784_().m_128365_("out", write(out));
        return stack;
    }

    public static IPatternDetails decodePattern(ItemStack stack, Level level) {
        if (stack.m_41619_()) return null;
        for (IPatternDetailsDecoder decoder : REGISTERED) if (decoder.isEncodedPattern(stack)) return decoder.decodePattern(stack, level, false);
        // When no registered decoder claims the stack, only a tagged PROCESSING_PATTERN is decoded
        // here; AE2 also decodes crafting and other pattern kinds itself.
        if (!stack.m_150930_(AEItems.PROCESSING_PATTERN.m_5456_()) || !stack.m_41782_()) return null;
        GenericStack[] in = read(stack.m_41783_().m_128437_("in", 10)), out = read(stack.m_41783_().m_128437_("out", 10));
        if (in.length == 0 || out.length == 0) return null;
        AEItemKey definition = AEItemKey.of(stack);
        // Each stored input becomes its own input, with amount 1 and the stored amount as
        // multiplier; AE2's processing patterns also merge inputs that share a key, which this
        // stub does not.
        IPatternDetails.IInput[] inputs = Arrays.stream(in).map(PatternDetailsHelper::input).toArray(IPatternDetails.IInput[]::new);
        return new IPatternDetails() {
            @Override public AEItemKey getDefinition() { return definition; }
            @Override public IInput[] getInputs() { return inputs; }
            @Override public GenericStack[] getOutputs() { return out.clone(); }
            @Override public boolean equals(Object o) { return o instanceof IPatternDetails p && definition.equals(p.getDefinition()); }
            @Override public int hashCode() { return definition.hashCode(); }
        };
    }

    public static IPatternDetails decodePattern(AEItemKey what, Level level) { return decodePattern(what.toStack(), level); }

    private static IPatternDetails.IInput input(GenericStack stack) {
        return new IPatternDetails.IInput() {
            @Override public GenericStack[] getPossibleInputs() { return new GenericStack[] {new GenericStack(stack.what(), 1)}; }
            @Override public long getMultiplier() { return stack.amount(); }
            @Override public boolean isValid(AEKey input, Level level) { return stack.what().equals(input); }
            @Override public AEKey getRemainingKey(AEKey template) { return null; }
        };
    }

    private static ListTag write(GenericStack[] stacks) { ListTag list = new ListTag(); for (GenericStack s : stacks) list.add(GenericStack.writeTag(s)); return list; }
    private static GenericStack[] read(ListTag list) { List<GenericStack> out = new ArrayList<>(); for (Tag t : list) { GenericStack s = GenericStack.readTag((CompoundTag) t); if (s != null) out.add(s); } return out.toArray(GenericStack[]::new); }
}
