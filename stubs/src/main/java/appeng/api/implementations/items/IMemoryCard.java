// Stand-in for AE2's IMemoryCard: only what this mod calls.
package appeng.api.implementations.items;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// The card keeps the settings name under "Config" and the data under "Data" in its own tag.
public interface IMemoryCard {
    default void setMemoryCardContents(ItemStack stack, String settingsName, CompoundTag data) { CompoundTag tag = stack.m_41784_(); tag.m_128359_("Config", settingsName); tag.m_128365_("Data", data); }
    default String getSettingsName(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_("Config") ? stack.m_41783_().m_128461_("Config") : "gui.ae2.Blank"; }
    default CompoundTag getData(ItemStack stack) { return stack.m_41782_() ? stack.m_41783_().m_128469_("Data") : new CompoundTag(); }
    default void notifyUser(Player player, MemoryCardMessages message) { player.m_5661_(Component.m_237115_("chat.ae2.memory_card." + message.name().toLowerCase()), true); }
}
