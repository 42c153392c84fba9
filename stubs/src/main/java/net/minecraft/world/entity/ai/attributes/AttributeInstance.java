// Stand-in for Minecraft's AttributeInstance: only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) { this.attribute = attribute; this.onDirty = onDirty; base = attribute.m_22082_(); }
    /**
     * Every call fires onDirty, even when the value is unchanged, unlike Minecraft, which marks
     * the attribute dirty only when the base value changes.
     */
    public void m_22100_(double value) { base = value; onDirty.accept(this); }
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }
    public void m_22120_(UUID id) { if (modifiers.remove(id) != null) onDirty.accept(this); }
    /**
     * The value is worked out again on every call here, while Minecraft caches it until the
     * attribute is marked dirty.
     */
    public double m_22135_() {
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.m_22218_();
        return attribute.m_6740_(result);
    }
}
