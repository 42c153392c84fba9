// Stand-in for Minecraft's Ingredient: only what this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    private final List<ItemStack> items;

    private Ingredient(List<ItemStack> items) { this.items = items; }

    /**
     * Unknown item ids and entries without an item key are skipped here; the game's parser throws
     * a JSON syntax error for them.
     */
    public static Ingredient m_43921_(Stream<ItemStack> stacks) { return new Ingredient(stacks.filter(stack -> !stack.m_41619_()).toList()); }
    public ItemStack[] m_43908_() { return items.stream().map(ItemStack::m_41777_).toArray(ItemStack[]::new); }
    public boolean m_43947_() { return items.isEmpty(); }
    public boolean test(ItemStack stack) { return stack != null && (items.isEmpty() ? stack.m_41619_() : items.stream().anyMatch(item -> stack.m_150930_(item.m_41720_()))); }

    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.m_130130_(items.size());
        items.forEach(buffer::m_130055_);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        var stacks = new ArrayList<ItemStack>();
        for (int n = buffer.m_130242_(); n > 0; n--) stacks.add(buffer.m_130267_());
        return m_43921_(stacks.stream());
    }

    // Tag ingredients ("tag") have no members here: no tags are loaded.
    public static Ingredient m_43917_(JsonElement json) {
        var stacks = new ArrayList<ItemStack>();
        var entries = json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json);
        for (var entry : entries) {
            if (!entry.getAsJsonObject().has("item")) continue;
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(entry.getAsJsonObject().get("item").getAsString()));
            if (item != null) stacks.add(new ItemStack(item));
        }
        return m_43921_(stacks.stream());
    }
}
