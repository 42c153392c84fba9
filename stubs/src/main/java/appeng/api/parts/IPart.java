// Stand-in for AE2's IPart: only what this mod calls.
package appeng.api.parts;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import appeng.api.networking.IGridNode;

public interface IPart {
    IPartItem<?> getPartItem();
    IGridNode getGridNode();
    void setPartHostInfo(Direction side, IPartHost host, BlockEntity blockEntity);
    void addToWorld();
    void removeFromWorld();
    void readFromNBT(CompoundTag tag);
    void writeToNBT(CompoundTag tag);
    void getBoxes(IPartCollisionHelper boxes);
    boolean onPartActivate(Player player, InteractionHand hand, Vec3 position);
    boolean onPartShiftActivate(Player player, InteractionHand hand, Vec3 position);
    IPartModel getStaticModels();
    void addAdditionalDrops(List<ItemStack> drops, boolean wrenched);
}
