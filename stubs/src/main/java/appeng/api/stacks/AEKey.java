// Stand-in for AE2's AEKey: only what this mod calls.
package appeng.api.stacks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AEKey {
    private Component displayName;

    public abstract AEKeyType getType();
    public abstract AEKey dropSecondary();
    public abstract CompoundTag toTag();
    public abstract Object getPrimaryKey();
    public abstract ResourceLocation getId();
    public abstract void writeToPacket(FriendlyByteBuf buffer);
    protected abstract Component computeDisplayName();
    public abstract void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos);

    public final Component getDisplayName() { return displayName == null ? displayName = computeDisplayName() : displayName; }

    public final CompoundTag toTagGeneric() { CompoundTag tag = toTag(); tag.m_128359_("#t", getType().getId().toString()); return tag; }

    public static AEKey fromTagGeneric(CompoundTag tag) { AEKeyType type = AEKeyTypes.get(new ResourceLocation(tag.m_128461_("#t"))); return type == null ? null : type.loadKeyFromTag(tag); }
}
