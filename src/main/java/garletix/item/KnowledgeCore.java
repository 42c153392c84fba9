/*
 * Keeps up to LIMIT arcane pattern stacks in the "Patterns" list tag of a single-stack item.
 * patterns reads that list; decoded turns it into ArcanePattern instances; toggle adds a pattern
 * or removes the stored one with the same first output and rewrites the whole list; the tooltip
 * shows the count and each decoded output.
 */
package garletix.item;

import appeng.api.crafting.IPatternDetails;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import garletix.crafting.ArcanePattern;

public final class KnowledgeCore extends Item {

    public static final int LIMIT = 21;

    public KnowledgeCore() {
        super(new Properties().m_41487_(1));
    }

    /**
     * Returns an unmodifiable list. A stack that is not a core, or that has no tag, gives an empty
     * list.
     */
    public static List<ItemStack> patterns(ItemStack core) {
        if (!(core.m_41720_() instanceof KnowledgeCore) || !core.m_41782_()) {
            return List.of();
        }
        var result = new ArrayList<ItemStack>();
        // Type 10 selects compound entries. Empty stacks are dropped and reading stops adding at
        // LIMIT, so a tag holding 23 valid entries yields 21.
        for (Tag tag : core.m_41783_().m_128437_("Patterns", 10)) {
            ItemStack pattern = ItemStack.m_41712_((CompoundTag) tag);
            if (!pattern.m_41619_() && result.size() < LIMIT) {
                result.add(pattern);
            }
        }
        return List.copyOf(result);
    }

    /**
     * Entries that fail to decode, or that decode to something other than ArcanePattern, are
     * dropped here. This list can therefore be shorter than patterns(core).
     */
    public static List<ArcanePattern> decoded(ItemStack core, Level level) {
        return patterns(core).stream()
                .map(pattern -> new ArcanePattern.Decoder().decodePattern(pattern, level, false))
                .filter(ArcanePattern.class::isInstance)
                .map(ArcanePattern.class::cast)
                .toList();
    }

    public static boolean toggle(ItemStack core, ItemStack pattern, Level level) {
        if (!(core.m_41720_() instanceof KnowledgeCore)) {
            return false;
        }
        IPatternDetails decoded = new ArcanePattern.Decoder().decodePattern(pattern, level, false);
        if (decoded == null) {
            return false;
        }
        var result = new ArrayList<>(patterns(core));
        // A pattern with the same output is removed; otherwise the new one is added
        boolean removed = result.removeIf(old -> {
            var existing = new ArcanePattern.Decoder().decodePattern(old, level, false);
            // Only the first output key is compared. Stored entries that no longer decode never
            // match, so they stay in the list.
            return existing != null && existing.getOutputs()[0].what().equals(decoded.getOutputs()[0].what());
        });
        if (!removed) {
            // A full core rejects the new pattern and returns false without touching the tag.
            if (result.size() >= LIMIT) {
                return false;
            }
            // A one-item copy is stored, so the caller's stack is left as it was.
            result.add(pattern.m_255036_(1));
        }
        var tags = new ListTag();
        for (ItemStack entry : result) {
            tags.add(entry.m_41739_(new CompoundTag()));
        }
        // The whole list is written back each time, so entries dropped by patterns() on reading
        // are also removed from the tag.
        core.m_41784_().m_128365_("Patterns", tags);
        core.m_41749_("research");
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flags) {
        // The count comes from patterns() and includes undecodable entries, while output lines
        // come only from decoded ones. A null level shows just the count.
        lines.add(Component.m_237110_("gui.thaumicenergistics.pattern_count", patterns(stack).size(), LIMIT));
        if (level != null) {
            for (ArcanePattern pattern : decoded(stack, level)) {
                lines.add(pattern.getOutputs()[0].what().getDisplayName());
            }
        }
    }
}
