// Stand-in for Minecraft's IntArrayTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record IntArrayTag(int[] ints) implements Tag {
    public byte getId() { return 11; }
    public IntArrayTag m_6426_() { return new IntArrayTag(ints.clone()); }

    public void write(DataOutput out) throws IOException {
        out.writeInt(ints.length);
        for (int i : ints) out.writeInt(i);
    }

    static IntArrayTag read(DataInput in) throws IOException {
        int[] ints = new int[in.readInt()];
        for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
        return new IntArrayTag(ints);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(ints, t.ints); }
    @Override public int hashCode() { return Arrays.hashCode(ints); }
    /**
     * Gives [I;1, 2] with spaces; Minecraft's own string form has none, as in [I;1,2].
     */
    @Override public String toString() { return "[I;" + Arrays.toString(ints).substring(1); }
}
