// Stand-in for Minecraft's FriendlyByteBuf: only what this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.WrappedByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3 || length < 0) throw new IllegalStateException("The received encoded string buffer length is not allowed: " + length);
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        return text;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /**
     * Sends the registry name as a string and the count as a VarInt, where Minecraft sends the
     * numeric registry id and the count as one byte.
     */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (!stack.m_41619_()) {
            m_130072_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), 32767);
            m_130130_(stack.m_41613_());
            writeTag(stack.m_41783_());
        }
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(m_130136_(32767))), m_130242_());
        stack.m_41751_(readTag());
        return stack;
    }

    /**
     * Null is a false boolean and only the compound's body follows; Minecraft instead writes the
     * tag's type byte first, 0 for null.
     */
    private void writeTag(CompoundTag tag) {
        writeBoolean(tag != null);
        try {
            if (tag != null) tag.write(new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private CompoundTag readTag() {
        try {
            return readBoolean() ? (CompoundTag) Tag.read((byte) 10, new ByteBufInputStream(this)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
