// Stand-in for Minecraft's CreativeModeTab: only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    public final Component title;
    public final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) { title = builder.title; icon = builder.icon; generator = builder.generator; }

    public static Builder builder() { return new Builder(); }

    /**
     * Builds a new list on every call, while Minecraft fills a tab's contents once per build and
     * keeps them.
     */
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        if (generator != null) generator.m_257865_(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        return items;
    }

    public static final class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator;

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    public static final class ItemDisplayParameters {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246326_(ItemLike item);
    }
}
