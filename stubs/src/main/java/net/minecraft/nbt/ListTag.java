// Stand-in for Minecraft's ListTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte getId() { return 9; }
    public byte elementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag tag) { return list.set(i, check(tag)); }
    @Override public void add(int i, Tag tag) { list.add(i, check(tag)); }
    @Override public Tag remove(int i) { return list.remove(i); }

    private Tag check(Tag tag) {
        if (!list.isEmpty() && tag.getId() != elementType()) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType());
        return tag;
    }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.list.add(tag.m_6426_());
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    /**
     * Unlike Minecraft's reader, this one keeps no size budget and does not reject a zero element
     * type with a nonzero count.
     */
    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        byte type = in.readByte();
        for (int i = in.readInt(); i > 0; i--) tag.list.add(Tag.read(type, in));
        return tag;
    }
}
