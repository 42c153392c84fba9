// Stand-in for Minecraft's ItemStack: only what this mod calls.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? Items.AIR : item.m_5456_(); this.count = count; }
    @Override public String toString() { return count + " " + ForgeRegistries.ITEMS.getKey(item); }

    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = tag.m_128441_("id") ? ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(tag.m_128461_("id"))) : null;
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, tag.m_128451_("Count"));
        if (tag.m_128441_("tag")) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Count is stored and read back as an int here, while the game stores it as a byte.
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) { return a.m_41619_() && b.m_41619_() || m_150942_(a, b) && a.count == b.count; }
    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_()); }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public boolean m_41619_() { return item == Items.AIR || count <= 0; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41774_(int amount) { count -= amount; }
    public void m_41769_(int amount) { count += amount; }
    public int m_41741_() { return item.maxStackSize; }
    public ItemStack m_41777_() { return m_255036_(count); }

    public ItemStack m_255036_(int newCount) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, newCount);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(CompoundTag tag) { this.tag = tag; }

    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    /**
     * Custom names in the tag are ignored, and block items get an item key here too; the game
     * shows a custom name first and gives block items block keys.
     */
    public Component m_41786_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return Component.m_237115_(id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_());
    }

    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public int m_41776_() { return item.getMaxDamage(this); }
    public boolean m_41763_() { return m_41776_() > 0; }
    public InteractionResult m_41661_(UseOnContext context) { return item.m_6225_(context); }
    public void m_41678_(Level level, Player player, int amount) {}
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) { return item.getAttributeModifiers(slot, this); }
    /**
     * Only armour in its own slot gives true here; in the game any item whose equipment slot
     * matches does.
     */
    public boolean canEquip(EquipmentSlot slot, Entity entity) { return item instanceof ArmorItem armor && armor.m_40402_() == slot; }
}
