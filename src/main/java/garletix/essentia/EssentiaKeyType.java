/*
 * Registers the essentia key type and rebuilds keys from packets and NBT through
 * EssentiaKey.parse, so an unknown aspect tag reads back as null.
 */
package garletix.essentia;

import appeng.api.stacks.AEKey;
import appeng.api.stacks.AEKeyType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class EssentiaKeyType extends AEKeyType {
    public static final EssentiaKeyType INSTANCE = new EssentiaKeyType();

    private EssentiaKeyType() {
        super(new ResourceLocation("thaumicenergistics", "essentia"), EssentiaKey.class,
                Component.m_237115_("gui.thaumicenergistics.essentia"));
    }

    public AEKey readFromPacket(FriendlyByteBuf input) {
        return EssentiaKey.parse(input.m_130136_(64));
    }

    public AEKey loadKeyFromTag(CompoundTag tag) {
        return EssentiaKey.parse(tag.m_128461_("aspect"));
    }

    /**
     * One unit per operation matches EssentiaBus, which charges operations by the number of units
     * moved.
     */
    public int getAmountPerByte() { return 8; }
    public int getAmountPerOperation() { return 1; }
}
