// Stand-in for AE2's ICraftingLink: only what this mod calls.
package appeng.api.networking.crafting;

import net.minecraft.nbt.CompoundTag;

public interface ICraftingLink {
    boolean isDone();
    boolean isCanceled();
    void cancel();
    void writeToNBT(CompoundTag tag);
}
