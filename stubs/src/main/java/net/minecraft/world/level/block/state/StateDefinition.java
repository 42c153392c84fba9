// Stand-in for Minecraft's StateDefinition: only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    public S m_61090_() { return states.values().iterator().next(); }

    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }
        /**
         * Properties are added unchecked here. Minecraft's builder throws for a property whose
         * name is already added, whose name is invalid, or which has fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... added) { properties.addAll(List.of(added)); return this; }
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            StateDefinition<O, S> definition = new StateDefinition<>();
            List<Map<Property<?>, Comparable<?>>> combos = List.of(Map.of());
            for (Property<?> property : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combo : combos) for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> values = new HashMap<>(combo);
                    values.put(property, value);
                    next.add(values);
                }
                combos = next;
            }
            for (Map<Property<?>, Comparable<?>> values : combos) definition.states.put(values, factory.create(owner, values, definition));
            return definition;
        }
    }
}
