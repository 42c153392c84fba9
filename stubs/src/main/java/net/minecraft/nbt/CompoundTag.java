// Stand-in for Minecraft's CompoundTag: only what this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so iteration, write and toString follow it, while
     * Minecraft's CompoundTag uses a HashMap with no fixed order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return 10; }
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128359_(String key, String value) { tags.put(key, new StringTag(value)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag((byte) 4, value)); }
    public void m_128347_(String key, double value) { tags.put(key, new NumericTag((byte) 6, value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag((byte) 1, (byte) (value ? 1 : 0))); }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.ints().length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        int[] i = ((IntArrayTag) tags.get(key)).ints();
        return new UUID((long) i[0] << 32 | i[1] & 0xFFFFFFFFL, (long) i[2] << 32 | i[3] & 0xFFFFFFFFL);
    }

    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag instanceof NumericTag);
    }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }

    public void m_128473_(String key) { tags.remove(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public int m_128440_() { return tags.size(); }
    public boolean m_128456_() { return tags.isEmpty(); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads with no size or nesting-depth limit, unlike Minecraft, which counts bytes and depth
     * through NbtAccounter.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) tag.tags.put(in.readUTF(), Tag.read(id, in));
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Gives Map.toString's key=value form, not Minecraft's SNBT key:value text.
     */
    @Override public String toString() { return tags.toString(); }
}
