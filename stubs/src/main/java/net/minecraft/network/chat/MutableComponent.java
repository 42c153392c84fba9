// Stand-in for Minecraft's MutableComponent (literal text or a translation key with arguments, plus siblings): only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Translation keys come back as they are, arguments dropped; Minecraft looks the key up in the
     * loaded language and fills in the arguments.
     */
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : key);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.deepEquals(args, c.args) && siblings.equals(c.siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, key, Arrays.deepHashCode(args), siblings); }

    @Override public String toString() {
        return (text != null ? "literal{" + text + "}" : "translation{" + key + (args.length > 0 ? ", " + Arrays.deepToString(args) : "") + "}")
                + (siblings.isEmpty() ? "" : siblings);
    }
}
