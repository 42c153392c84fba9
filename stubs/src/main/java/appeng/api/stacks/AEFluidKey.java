// Stand-in for AE2's AEFluidKey: only what this mod calls.
package appeng.api.stacks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public final class AEFluidKey extends AEKey {
    static final AEKeyType TYPE = new AEKeyType(new ResourceLocation("ae2", "f"), AEFluidKey.class, Component.m_237115_("gui.ae2.Fluids")) {
        @Override public AEKey readFromPacket(FriendlyByteBuf input) { return byId(input.m_130136_(32767)); }
        @Override public AEKey loadKeyFromTag(CompoundTag tag) { return byId(tag.m_128461_("id")); }
        @Override public int getAmountPerByte() { return 8000; }
        @Override public int getAmountPerOperation() { return 125; }
    };
    private final Fluid fluid;

    private AEFluidKey(Fluid fluid) { this.fluid = fluid; }

    public static AEFluidKey of(Fluid fluid) { return new AEFluidKey(fluid); }
    private static AEKey byId(String id) { Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(id)); return fluid == null ? null : of(fluid); }

    @Override public AEKeyType getType() { return TYPE; }
    @Override public AEKey dropSecondary() { return this; }
    @Override public CompoundTag toTag() { CompoundTag tag = new CompoundTag(); tag.m_128359_("id", getId().toString()); return tag; }
    @Override public Object getPrimaryKey() { return fluid; }
    @Override public ResourceLocation getId() { return ForgeRegistries.FLUIDS.getKey(fluid); }
    @Override public void writeToPacket(FriendlyByteBuf buffer) { buffer.m_130072_(getId().toString(), 32767); }
    @Override protected Component computeDisplayName() { ResourceLocation id = getId(); return Component.m_237115_("fluid." + id.m_135827_() + "." + id.m_135815_()); }
    @Override public void addDrops(long amount, List<ItemStack> drops, Level level, BlockPos pos) {}
    /**
     * Equality is by fluid alone, as this key keeps no NBT; AE2's fluid key also compares its tag,
     * so fluids differing only in NBT are distinct there.
     */
    @Override public boolean equals(Object o) { return o instanceof AEFluidKey k && k.fluid == fluid; }
    @Override public int hashCode() { return fluid.hashCode(); }
    @Override public String toString() { return "AEFluidKey[" + getId() + "]"; }
}
