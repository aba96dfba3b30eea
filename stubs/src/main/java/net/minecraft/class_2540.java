// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer with Minecraft's wire formats
// (no netty here: the bytes live in a plain array with separate read and write indexes).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
	private byte[] data;
	private int readerIndex;
	private int writerIndex;

	public class_2540() {
		this(64);
	}

	public class_2540(int initialCapacity) {
		this.data = new byte[Math.max(16, initialCapacity)];
	}

	// Shares the bytes of another buffer (what wrapping a netty buffer does).
	public class_2540(class_2540 parent) {
		// The copy takes the parent's indexes at this moment, so reads and writes on either buffer
		// never move the other's, and a write that grows the array leaves the two on separate
		// arrays; a netty wrapper in Minecraft shares the parent's indexes and storage.
		this.data = parent.data;
		this.readerIndex = parent.readerIndex;
		this.writerIndex = parent.writerIndex;
	}

	// ---- raw bytes ----

	private void ensureWritable(int count) {
		if (writerIndex + count > data.length) {
			data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + count));
		}
	}

	private void checkReadable(int count) {
		if (readerIndex + count > writerIndex) {
			throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + count + ") exceeds writerIndex(" + writerIndex + ")");
		}
	}

	public class_2540 writeByte(int value) {
		ensureWritable(1);
		data[writerIndex++] = (byte) value;
		return this;
	}

	public byte readByte() {
		checkReadable(1);
		return data[readerIndex++];
	}

	public class_2540 writeBytes(byte[] bytes) {
		ensureWritable(bytes.length);
		System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
		writerIndex += bytes.length;
		return this;
	}

	public class_2540 readBytes(byte[] target) {
		checkReadable(target.length);
		System.arraycopy(data, readerIndex, target, 0, target.length);
		readerIndex += target.length;
		return this;
	}

	public int readableBytes() {
		return writerIndex - readerIndex;
	}

	public boolean isReadable() {
		return readableBytes() > 0;
	}

	public int readerIndex() {
		return readerIndex;
	}

	public int writerIndex() {
		return writerIndex;
	}

	public byte[] standinToByteArray() {
		return Arrays.copyOfRange(data, readerIndex, writerIndex);
	}

	// ---- fixed-width numbers (big-endian, as netty writes them) ----

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public class_2540 method_52964(boolean value) {
		return writeByte(value ? 1 : 0);
	}

	public short readShort() {
		return (short) (((readByte() & 0xFF) << 8) | (readByte() & 0xFF));
	}

	public class_2540 method_52998(int value) {
		writeByte(value >>> 8);
		return writeByte(value);
	}

	public int readInt() {
		return ((readByte() & 0xFF) << 24) | ((readByte() & 0xFF) << 16) | ((readByte() & 0xFF) << 8) | (readByte() & 0xFF);
	}

	public class_2540 method_53002(int value) {
		writeByte(value >>> 24);
		writeByte(value >>> 16);
		writeByte(value >>> 8);
		return writeByte(value);
	}

	public long readLong() {
		return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
	}

	public class_2540 method_52974(long value) {
		method_53002((int) (value >>> 32));
		return method_53002((int) value);
	}

	public float readFloat() {
		return Float.intBitsToFloat(readInt());
	}

	public class_2540 method_52941(float value) {
		return method_53002(Float.floatToIntBits(value));
	}

	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}

	public class_2540 method_52940(double value) {
		return method_52974(Double.doubleToLongBits(value));
	}

	// ---- variable-length numbers (7 bits a byte, high bit = more follows) ----

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		return writeByte(value);
	}

	public int method_10816() {
		int value = 0;
		int shift = 0;
		byte current;
		do {
			current = readByte();
			value |= (current & 0x7F) << shift;
			shift += 7;
			if (shift > 35) {
				throw new RuntimeException("VarInt too big");
			}
		} while ((current & 0x80) != 0);
		return value;
	}

	public class_2540 method_10791(long value) {
		while ((value & ~0x7FL) != 0) {
			writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		return writeByte((int) value);
	}

	public long method_10792() {
		long value = 0;
		int shift = 0;
		byte current;
		do {
			current = readByte();
			value |= (long) (current & 0x7F) << shift;
			shift += 7;
			if (shift > 70) {
				throw new RuntimeException("VarLong too big");
			}
		} while ((current & 0x80) != 0);
		return value;
	}

	// ---- strings, ids, positions, uuids, byte arrays ----

	public class_2540 method_10814(String value) {
		return method_10788(value, 32767);
	}

	// Length in UTF-8 bytes as a VarInt, then the bytes; more than maxLength characters fails.
	public class_2540 method_10788(String value, int maxLength) {
		if (value.length() > maxLength) {
			// Minecraft throws netty's EncoderException for these limits; here it is
			// IllegalArgumentException, so handlers written for the former miss them.
			throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > maxLength * 3) {
			throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
		}
		method_10804(bytes.length);
		return writeBytes(bytes);
	}

	public String method_19772() {
		return method_10800(32767);
	}

	public String method_10800(int maxLength) {
		int byteLength = method_10816();
		if (byteLength > maxLength * 3) {
			// Minecraft throws netty's DecoderException for these limits and in method_10803, not
			// IllegalArgumentException.
			throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + byteLength + " > " + maxLength * 3 + ")");
		}
		if (byteLength < 0) {
			throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
		}
		byte[] bytes = new byte[byteLength];
		readBytes(bytes);
		String value = new String(bytes, StandardCharsets.UTF_8);
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
		}
		return value;
	}

	public class_2540 method_10812(class_2960 id) {
		return method_10814(id.toString());
	}

	public class_2960 method_10810() {
		return class_2960.method_60654(method_10800(32767));
	}

	public class_2540 method_10807(class_2338 pos) {
		return method_52974(pos.method_10063());
	}

	public class_2338 method_10811() {
		return class_2338.method_10092(readLong());
	}

	public class_2540 method_10797(UUID uuid) {
		method_52974(uuid.getMostSignificantBits());
		return method_52974(uuid.getLeastSignificantBits());
	}

	public UUID method_10790() {
		return new UUID(readLong(), readLong());
	}

	public class_2540 method_10813(byte[] bytes) {
		method_10804(bytes.length);
		return writeBytes(bytes);
	}

	public byte[] method_10795() {
		return method_10803(readableBytes());
	}

	public byte[] method_10803(int maxSize) {
		int length = method_10816();
		if (length > maxSize) {
			throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + maxSize);
		}
		byte[] bytes = new byte[length];
		readBytes(bytes);
		return bytes;
	}
}
