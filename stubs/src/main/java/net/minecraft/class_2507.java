// Stand-in for Minecraft's NbtIo (class_2507): only the members this mod calls.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Minecraft's binary NBT format: a named root compound (type byte, UTF name, payload), big-endian,
// usually gzip-compressed. Reading accepts gzip-compressed and plain data alike.
public final class class_2507 {
	private class_2507() {
	}

	public static class_2487 method_30613(Path path, class_2505 tracker) throws IOException {
		try (InputStream in = Files.newInputStream(path)) {
			return method_10629(in, tracker);
		}
	}

	/**
	 * Minecraft's readCompressed always wraps the stream in gzip decompression, so plain data that
	 * loads here would fail there.
	 */
	public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
		BufferedInputStream buffered = new BufferedInputStream(stream);
		buffered.mark(2);
		int first = buffered.read();
		int second = buffered.read();
		buffered.reset();
		InputStream in = first == 0x1f && second == 0x8b ? new BufferedInputStream(new GZIPInputStream(buffered)) : buffered;
		return method_10625(new DataInputStream(in), tracker);
	}

	public static void method_30614(class_2487 compound, Path path) throws IOException {
		Path parent = path.toAbsolutePath().getParent();
		if (parent != null) Files.createDirectories(parent);
		try (OutputStream out = Files.newOutputStream(path)) {
			method_10634(compound, out);
		}
	}

	/**
	 * Finishes the gzip trailer but leaves the caller's stream open; Minecraft's writeCompressed
	 * closes it.
	 */
	public static void method_10634(class_2487 compound, OutputStream stream) throws IOException {
		GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(stream));
		DataOutputStream out = new DataOutputStream(gzip);
		method_10628(compound, out);
		out.flush();
		gzip.finish();
		gzip.flush();
	}

	// Uncompressed file.
	public static void method_10630(class_2487 compound, Path path) throws IOException {
		Path parent = path.toAbsolutePath().getParent();
		if (parent != null) Files.createDirectories(parent);
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
			method_10628(compound, out);
		}
	}

	/**
	 * Goes through the gzip-sniffing reader; Minecraft's read(Path) reads the file as plain,
	 * uncompressed NBT only.
	 */
	public static class_2487 method_10633(Path path) throws IOException {
		if (!Files.exists(path)) return null;
		try (InputStream in = Files.newInputStream(path)) {
			return method_10629(in, class_2505.method_53898());
		}
	}

	public static void method_10628(class_2487 compound, DataOutput output) throws IOException {
		output.writeByte(compound.method_10711());
		output.writeUTF("");
		compound.method_10713(output);
	}

	public static class_2487 method_10625(DataInput input, class_2505 tracker) throws IOException {
		byte type = input.readByte();
		if (type != class_2520.field_33260) throw new IOException("Root tag must be a named compound tag, got type " + type);
		input.readUTF();
		return (class_2487) readPayload(input, type, tracker);
	}

	public static class_2487 method_10627(DataInput input) throws IOException {
		return method_10625(input, class_2505.method_53898());
	}

	public static void method_10631(class_2520 element, DataOutput output) throws IOException {
		output.writeByte(element.method_10711());
		if (element.method_10711() != class_2520.field_33250) {
			output.writeUTF("");
			element.method_10713(output);
		}
	}

	public static class_2520 standinReadPayload(DataInput input, byte type, class_2505 tracker) throws IOException {
		return readPayload(input, type, tracker);
	}

	private static class_2520 readPayload(DataInput input, byte type, class_2505 tracker) throws IOException {
		switch (type) {
			case class_2520.field_33250:
				return class_2491.field_21033;
			case class_2520.field_33251:
				tracker.method_53897(9);
				return new class_2481(input.readByte());
			case class_2520.field_33252:
				tracker.method_53897(10);
				return new class_2516(input.readShort());
			case class_2520.field_33253:
				tracker.method_53897(12);
				return new class_2497(input.readInt());
			case class_2520.field_33254:
				tracker.method_53897(16);
				return new class_2503(input.readLong());
			case class_2520.field_33255:
				tracker.method_53897(12);
				return new class_2494(input.readFloat());
			case class_2520.field_33256:
				tracker.method_53897(16);
				return new class_2489(input.readDouble());
			case class_2520.field_33257: {
				int length = input.readInt();
				tracker.method_53897(24L + length);
				byte[] bytes = new byte[length];
				input.readFully(bytes);
				return new class_2479(bytes);
			}
			case class_2520.field_33258: {
				String value = input.readUTF();
				tracker.method_53897(36L + 2L * value.length());
				return new class_2519(value);
			}
			case class_2520.field_33259: {
				tracker.method_47988();
				try {
					byte elementType = input.readByte();
					int length = input.readInt();
					tracker.method_53897(37L + 4L * length);
					List<class_2520> elements = new ArrayList<>(Math.min(length, 1024));
					for (int i = 0; i < length; i++) {
						class_2520 element = readPayload(input, elementType, tracker);
						// Mixed lists are stored as compounds wrapping the value under "".
						if (element instanceof class_2487 wrapper && wrapper.method_10546() == 1 && wrapper.method_10545("")) {
							element = wrapper.method_10580("");
						}
						elements.add(element);
					}
					return new class_2499(elements);
				} finally {
					tracker.method_47987();
				}
			}
			case class_2520.field_33260: {
				tracker.method_47988();
				try {
					tracker.method_53897(48);
					class_2487 compound = new class_2487();
					byte entryType;
					while ((entryType = input.readByte()) != class_2520.field_33250) {
						String key = input.readUTF();
						tracker.method_53897(36L + 2L * key.length());
						compound.method_10566(key, readPayload(input, entryType, tracker));
					}
					return compound;
				} finally {
					tracker.method_47987();
				}
			}
			case class_2520.field_33261: {
				int length = input.readInt();
				tracker.method_53897(24L + 4L * length);
				int[] ints = new int[length];
				for (int i = 0; i < length; i++) ints[i] = input.readInt();
				return new class_2495(ints);
			}
			case class_2520.field_33262: {
				int length = input.readInt();
				tracker.method_53897(24L + 8L * length);
				long[] longs = new long[length];
				for (int i = 0; i < length; i++) longs[i] = input.readLong();
				return new class_2501(longs);
			}
			default:
				throw new IOException("Invalid NBT tag type " + type);
		}
	}
}
