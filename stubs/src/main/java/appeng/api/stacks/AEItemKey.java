// Stand-in for AE2's AEItemKey: only what this mod calls.
package appeng.api.stacks;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class AEItemKey extends AEKey {
    static final AEKeyType TYPE = new AEKeyType(new ResourceLocation("ae2", "i"), AEItemKey.class, Component.m_237115_("gui.ae2.Items")) {
        @Override public AEKey readFromPacket(FriendlyByteBuf input) { return of(input.m_130267_()); }
        @Override public AEKey loadKeyFromTag(CompoundTag tag) { return of(ItemStack.m_41712_(tag)); }
    };
    private final Item item;
    private final CompoundTag tag;

    private AEItemKey(Item item, CompoundTag tag) { this.item = item; this.tag = tag; }

    public static AEItemKey of(ItemStack stack) { return stack == null || stack.m_41619_() ? null : new AEItemKey(stack.m_41720_(), stack.m_41782_() ? stack.m_41783_().m_6426_() : null); }
    public static AEItemKey of(ItemLike item) { return of(new ItemStack(item)); }

    public ItemStack toStack() { return toStack(1); }
    public ItemStack toStack(int count) { ItemStack stack = new ItemStack(item, count); if (tag != null) stack.m_41751_(tag.m_6426_()); return stack; }

    @Override public AEKeyType getType() { return TYPE; }
    @Override public AEKey dropSecondary() { return tag == null ? this : new AEItemKey(item, null); }
    @Override public CompoundTag toTag() { return toStack().m_41739_(new CompoundTag()); }
    @Override public Object getPrimaryKey() { return item; }
    @Override public ResourceLocation getId() { return ForgeRegistries.ITEMS.getKey(item); }
    @Override public void writeToPacket(FriendlyByteBuf buffer) { buffer.m_130055_(toStack()); }
    @Override protected Component computeDisplayName() { return toStack().m_41786_(); }
    @Override public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) { int max = toStack().m_41741_(); for (long left = amount; left > 0; left -= max) drops.add(toStack((int) Math.min(left, max))); }
    @Override public boolean equals(Object o) { return o instanceof AEItemKey k && k.item == item && Objects.equals(k.tag, tag); }
    @Override public int hashCode() { return Objects.hash(item, tag); }
    @Override public String toString() { return "AEItemKey[" + getId() + (tag == null ? "" : tag.toString()) + "]"; }
}
