// Stand-in for Minecraft's Tag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();
    Tag m_6426_();
    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 8 -> new StringTag(in.readUTF());
            case 9 -> ListTag.read(in);
            case 10 -> CompoundTag.read(in);
            case 11 -> IntArrayTag.read(in);
            // Ids 0, 7 and 12 throw here; Minecraft reads them.
            default -> NumericTag.read(id, in);
        };
    }
}
