// Stand-in for Thaumcraft's AutomationCore: only what this mod calls.
package thaumcraft.api.wands;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

// An automation core crafts with its owner's research while "enabled" is set in its tag.
public class AutomationCore extends Item {
    public AutomationCore() { super(new Item.Properties().m_41487_(1)); }

    public boolean enabled(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_("enabled"); }
    public UUID owner(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128403_("owner") ? stack.m_41783_().m_128342_("owner") : null; }

    public Set<String> research(ItemStack stack, ServerLevel level) {
        UUID owner = owner(stack);
        return owner == null ? Set.of() : KnowledgeSavedData.get(level.m_7654_()).snapshot(owner).map(PlayerKnowledge::researchMarkers).orElse(Set.of());
    }
}
