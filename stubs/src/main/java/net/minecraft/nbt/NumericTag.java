// Stand-in for Minecraft's NumericTag (byte, short, int, long, float and double tags by id): only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public record NumericTag(byte getId, Number value) implements Tag {
    public NumericTag m_6426_() { return this; }

    public void write(DataOutput out) throws IOException {
        switch (getId) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    static NumericTag read(byte id, DataInput in) throws IOException {
        return new NumericTag(id, switch (id) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            default -> throw new IOException("Unknown tag type " + id);
        });
    }

    /**
     * Prints the bare number, where Minecraft adds a type suffix such as 1b, 2s, 3L, 1.5f or 1.5d,
     * with none only for ints.
     */
    @Override public String toString() { return value.toString(); }
}
