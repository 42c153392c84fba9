// Stand-in for Thaumcraft's ScanTargetResolver: only what this mod calls.
package tc4revival.research;

import java.util.Optional;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.AlchemyFurnaceBlockEntity;

public final class ScanTargetResolver {
    // A dropped item is a target when it has aspects.
    public static Optional<ScanTarget> entity(ItemEntity drop) {
        var aspects = AlchemyFurnaceBlockEntity.inputAspects(drop.m_32055_());
        return aspects.isEmpty() ? Optional.empty() : Optional.of(new ScanTarget("item:" + ForgeRegistries.ITEMS.getKey(drop.m_32055_().m_41720_()), aspects));
    }
}
