// Stand-in for AE2's PartItem: only what this mod calls.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;
import appeng.blockentity.networking.CableBusBlockEntity;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class PartItem<T extends IPart> extends Item implements IPartItem<T> {
    private final Class<T> partClass;
    private final Function<IPartItem<T>, T> factory;

    public PartItem(Item.Properties properties, Class<T> partClass, Function<IPartItem<T>, T> factory) { super(properties); this.partClass = partClass; this.factory = factory; }

    @Override public Class<T> getPartClass() { return partClass; }
    @Override public T createPart() { return factory.apply(this); }

    // Placed on the clicked face of a cable bus there, else on the touching side of a cable bus in front of the face.
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        CableBusBlockEntity bus = level.m_7702_(pos) instanceof CableBusBlockEntity here && here.getPart(context.m_43719_()) == null ? here : null;
        var side = context.m_43719_();
        // Where no bus stands, an empty spot only gets a CableBusBlockEntity set into it and no
        // block is placed; AE2 puts down its cable bus block.
        if (bus == null) {
            pos = pos.m_121945_(side);
            side = side.m_122424_();
            if (level.m_7702_(pos) instanceof CableBusBlockEntity there) bus = there;
            else if (level.m_8055_(pos).m_60795_()) level.m_151523_(bus = new CableBusBlockEntity(pos));
        }
        if (bus == null || bus.addPart(this, side) == null) return InteractionResult.FAIL;
        if (context.m_43723_() == null || !context.m_43723_().m_7500_()) context.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
