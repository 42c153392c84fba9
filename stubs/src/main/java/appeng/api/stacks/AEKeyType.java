// Stand-in for AE2's AEKeyType: only what this mod calls.
package appeng.api.stacks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import appeng.api.storage.AEKeyFilter;

public abstract class AEKeyType {
    private final ResourceLocation id;

    /**
     * keyClass and description are discarded here, whereas AE2 keeps them for getKeyClass and
     * getDescription.
     */
    protected AEKeyType(ResourceLocation id, Class<? extends AEKey> keyClass, Component description) { this.id = id; }

    public abstract AEKey readFromPacket(FriendlyByteBuf input);
    public abstract AEKey loadKeyFromTag(CompoundTag tag);
    public int getAmountPerByte() { return 8; }
    public int getAmountPerOperation() { return 1; }
    public final ResourceLocation getId() { return id; }
    public final AEKeyFilter filter() { return key -> key.getType() == this; }
    public static AEKeyType items() { return AEItemKey.TYPE; }
    public static AEKeyType fluids() { return AEFluidKey.TYPE; }
    @Override public String toString() { return id.toString(); }
}
