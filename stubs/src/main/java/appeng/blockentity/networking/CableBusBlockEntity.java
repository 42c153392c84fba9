// Stand-in for AE2's CableBusBlockEntity, the block entity that holds parts: only what this mod's parts need.
package appeng.blockentity.networking;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;
import appeng.api.parts.IPartItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class CableBusBlockEntity extends BlockEntity implements IPartHost {
    private final Map<Direction, IPart> parts = new EnumMap<>(Direction.class);

    /**
     * This stub is built with no block entity type and the air block's state; AE2's gets its
     * registered type and the cable bus block.
     */
    public CableBusBlockEntity(BlockPos pos) { super(null, pos, Blocks.f_50016_.m_49966_()); }

    @Override public IPart getPart(Direction side) { return parts.get(side); }
    @Override public void markForSave() { m_6596_(); }

    public <T extends IPart> T addPart(IPartItem<T> item, Direction side) {
        if (parts.containsKey(side)) return null;
        T part = item.createPart();
        parts.put(side, part);
        part.setPartHostInfo(side, this, this);
        if (f_58857_ != null) part.addToWorld();
        markForSave();
        return part;
    }

    // Removes the part and returns what it drops: its item and its additional drops.
    public List<ItemStack> removePart(Direction side, boolean wrenched) {
        IPart part = parts.remove(side);
        List<ItemStack> drops = new ArrayList<>();
        if (part == null) return drops;
        part.removeFromWorld();
        drops.add(new ItemStack(part.getPartItem()));
        part.addAdditionalDrops(drops, wrenched);
        markForSave();
        return drops;
    }

    public boolean activate(Player player, InteractionHand hand, Direction side, Vec3 hit) {
        IPart part = parts.get(side);
        return part != null && (player.m_6144_() ? part.onPartShiftActivate(player, hand, hit) : part.onPartActivate(player, hand, hit));
    }

    @Override public void onLoad() { parts.values().forEach(IPart::addToWorld); }
    @Override public void m_7651_() { super.m_7651_(); parts.values().forEach(IPart::removeFromWorld); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        parts.forEach((side, part) -> {
            CompoundTag data = new CompoundTag();
            part.writeToNBT(data);
            data.m_128359_("id", ForgeRegistries.ITEMS.getKey(part.getPartItem().m_5456_()).toString());
            tag.m_128365_(side.m_122433_(), data);
        });
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        for (Direction side : Direction.values()) {
            if (!tag.m_128441_(side.m_122433_()) || parts.containsKey(side)) continue;
            CompoundTag data = tag.m_128469_(side.m_122433_());
            if (!(ForgeRegistries.ITEMS.getValue(new ResourceLocation(data.m_128461_("id"))) instanceof IPartItem<?> item)) continue;
            IPart part = item.createPart();
            part.readFromNBT(data);
            parts.put(side, part);
            part.setPartHostInfo(side, this, this);
        }
    }
}
