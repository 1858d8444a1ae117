// Stand-in for Minecraft's PacketByteBuf: bytes written, then read back in the same order
// (strings as VarInt-prefixed UTF-8, VarInts, booleans, longs).
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_2540 {
    private final Bytes written = new Bytes();
    private int readIndex;

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            written.write(value & 0x7F | 0x80);
            value >>>= 7;
        }
        written.write(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * No length limit here; Minecraft rejects strings over 32767 characters when writing and when
     * reading.
     */
    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        written.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = method_10816();
        if (readIndex + length > written.size()) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        String value = new String(written.array(), readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return value;
    }

    public class_2540 writeBoolean(boolean value) {
        written.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 writeLong(long value) {
        written.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
        return this;
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | readByte() & 0xFF;
        }
        return value;
    }

    public int readableBytes() {
        return written.size() - readIndex;
    }

    private byte readByte() {
        if (readIndex >= written.size()) {
            throw new IndexOutOfBoundsException("No bytes left to read");
        }
        return written.array()[readIndex++];
    }

    /** The written bytes, read in place rather than copied. */
    private static final class Bytes extends ByteArrayOutputStream {
        byte[] array() {
            return buf;
        }
    }
}
