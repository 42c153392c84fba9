/*
 * Identifies essentia on the network by its aspect tag string alone: equality, hash and primary
 * key all use only that tag, and the Aspect is looked up in the TCAspects catalog when needed. It
 * serialises as an "aspect" string in NBT and as a string of at most 64 in packets, which is what
 * EssentiaKeyType reads back.
 */
package garletix.essentia;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

import thaumcraft.api.aspects.AspectViews;

public final class EssentiaKey extends AEKey {

    private final String tag;

    private EssentiaKey(String tag) {
        this.tag = tag;
    }

    public static EssentiaKey of(Aspect aspect) {
        return new EssentiaKey(aspect.tag());
    }

    public static EssentiaKey parse(String tag) {
        // Returns null for tags the catalog doesn't know, so loaders drop unknown aspects.
        return TCAspects.catalog().find(tag).map(EssentiaKey::of).orElse(null);
    }

    public String tag() {
        return tag;
    }

    public Aspect aspect() {
        // Can be null if the tag is not in the catalog, which is why callers check it before use.
        return TCAspects.catalog().find(tag).orElse(null);
    }

    public AEKeyType getType() { return EssentiaKeyType.INSTANCE; }
    public AEKey dropSecondary() { return this; }
    public CompoundTag toTag() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128359_("aspect", tag);
        return nbt;
    }
    public Object getPrimaryKey() { return tag; }

    @Override
    public ResourceLocation getId() {
        // A tag without a namespace gets "thaumcraft:"; for example, "aer" becomes thaumcraft:aer,
        // while "mod:x" is used as is.
        return new ResourceLocation(tag.contains(":") ? tag : "thaumcraft:" + tag);
    }

    public void writeToPacket(FriendlyByteBuf buffer) { buffer.m_130072_(tag, 64); }

    protected Component computeDisplayName() {
        Aspect aspect = aspect();
        // Falls back to the raw tag when the aspect is unknown.
        return Component.m_237110_("gui.thaumicenergistics.aspect_name",
                aspect == null ? tag : AspectViews.display(aspect).displayName());
    }

    public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos position) {
        // A leftover amount drops as one ampoule holding all of it.
        if (amount > 0) drops.add(EssentiaAmpoule.filled(this, amount));
    }

    @Override public boolean equals(Object other) {
        return other instanceof EssentiaKey key && tag.equals(key.tag);
    }

    @Override public int hashCode() { return tag.hashCode(); }
}
