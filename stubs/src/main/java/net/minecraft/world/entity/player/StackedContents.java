// Stand-in for Minecraft's StackedContents: only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class StackedContents {
    public final Map<Item, Integer> contents = new LinkedHashMap<>();

    public void m_36466_(ItemStack stack) { if (!stack.m_41619_()) contents.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum); }
}
