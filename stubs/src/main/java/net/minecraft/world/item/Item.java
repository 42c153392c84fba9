// Stand-in for Minecraft's Item: only what this mod calls.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    final int maxStackSize;

    public Item(Properties properties) { maxStackSize = properties.maxStackSize; }

    public Item m_5456_() { return this; }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    /**
     * Always passes, and the use duration, animation and finish below never eat; Minecraft's Item
     * eats when the item is edible.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.m_19098_(player.m_21120_(hand)); }
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {}
    public Optional<TooltipComponent> m_142422_(ItemStack stack) { return Optional.empty(); }
    public int m_8105_(ItemStack stack) { return 0; }
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {}
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {}
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public int getMaxDamage(ItemStack stack) { return 0; }
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return ImmutableMultimap.of(); }
    /**
     * Always empty here, while Minecraft returns the remainder item set in the item's properties,
     * such as an empty bucket.
     */
    public ItemStack getCraftingRemainingItem(ItemStack stack) { return ItemStack.f_41583_; }

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }
    }
}
