// Stand-in for Minecraft's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private InteractionHand usingHand;
    private int useRemaining;

    public LivingEntity(Level level) { super(level); }
    private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slot(hand)); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slot(hand), stack); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    /**
     * Creates a missing attribute on demand; Minecraft returns null for an attribute the entity
     * lacks.
     */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key, changed -> {})); }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || usingHand != null) return;
        usingHand = hand;
        useRemaining = stack.m_41720_().m_8105_(stack);
    }

    public void m_5810_() {
        if (usingHand == null) return;
        ItemStack stack = m_21120_(usingHand);
        usingHand = null;
        stack.m_41720_().m_5551_(stack, m_9236_(), this, useRemaining);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (usingHand == null) return;
        ItemStack stack = m_21120_(usingHand);
        // Passes the already lowered count, one below Minecraft's, and never checks that the hand
        // still holds the item first used.
        stack.m_41720_().m_5929_(m_9236_(), this, stack, --useRemaining);
        if (usingHand != null && useRemaining <= 0) {
            InteractionHand hand = usingHand;
            usingHand = null;
            m_21008_(hand, stack.m_41720_().m_5922_(stack, m_9236_(), this));
        }
    }
}
