// Stand-in for Minecraft's PersistentStateManager (class_26): the saved states of one world. A state is read
// from <data dir>/<id>.dat (gzipped NBT, {"data": ..., "DataVersion": ...}) through its type's codec the first
// time it is asked for, and written back by save() when dirty.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.DataResult;

public class class_26 {
	public static final int STANDIN_DATA_VERSION = 4671;

	private final Path directory;
	private final Map<String, Entry<?>> loaded = new LinkedHashMap<>();

	private record Entry<T extends class_18>(class_10741<T> type, T state) {
	}

	public class_26(Path directory) {
		this.directory = directory;
	}

	public class_26(class_3218 world, Path directory) {
		this(directory);
	}

	public Path standinDirectory() {
		return directory;
	}

	public Path standinFile(String id) {
		return directory.resolve(id + ".dat");
	}

	// getOrCreate
	@SuppressWarnings("unchecked")
	public synchronized <T extends class_18> T method_17924(class_10741<T> type) {
		Entry<?> existing = loaded.get(type.comp_3612());
		if (existing != null) {
			return (T) existing.state();
		}
		T state = read(type);
		if (state == null) {
			state = type.comp_3613().get();
		}
		loaded.put(type.comp_3612(), new Entry<>(type, state));
		return state;
	}

	// get: the state if it is loaded or saved on disk, else null.
	@SuppressWarnings("unchecked")
	public synchronized <T extends class_18> T method_20786(class_10741<T> type) {
		Entry<?> existing = loaded.get(type.comp_3612());
		if (existing != null) {
			return (T) existing.state();
		}
		T state = read(type);
		if (state != null) {
			loaded.put(type.comp_3612(), new Entry<>(type, state));
		}
		return state;
	}

	// set
	public synchronized <T extends class_18> void method_123(class_10741<T> type, T state) {
		loaded.put(type.comp_3612(), new Entry<>(type, state));
		state.method_80();
	}

	private <T extends class_18> T read(class_10741<T> type) {
		Path file = standinFile(type.comp_3612());
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			class_2487 root = class_2507.method_30613(file, class_2505.method_53898());
			class_2520 data = root.method_10580("data");
			if (data == null) {
				return null;
			}
			// The stored DataVersion is never read and no data fixing runs before parsing, unlike
			// Minecraft, which upgrades older saved data first.
			DataResult<T> result = type.comp_3614().parse(class_2509.field_11560, data);
			return result.resultOrPartial(error -> System.err.println("[Server] Failed to read saved data " + file + ": " + error)).orElse(null);
		} catch (IOException exception) {
			System.err.println("[Server] Error loading saved data " + file + ": " + exception);
			return null;
		}
	}

	// save: writes every dirty state to its file and clears its dirty flag.
	public synchronized void method_125() {
		for (Entry<?> entry : loaded.values()) {
			write(entry);
		}
	}

	private <T extends class_18> void write(Entry<T> entry) {
		if (!entry.state().method_79()) {
			return;
		}
		DataResult<class_2520> encoded = entry.type().comp_3614().encodeStart(class_2509.field_11560, entry.state());
		class_2520 data = encoded.resultOrPartial(error -> System.err.println("[Server] Failed to encode saved data " + entry.type().comp_3612() + ": " + error)).orElse(null);
		if (data == null) {
			return;
		}
		class_2487 root = new class_2487();
		root.method_10566("data", data);
		root.method_10569("DataVersion", STANDIN_DATA_VERSION);
		Path file = standinFile(entry.type().comp_3612());
		try {
			Files.createDirectories(directory);
			class_2507.method_30614(root, file);
			entry.state().method_78(false);
		} catch (IOException exception) {
			// Minecraft logs a failed write and goes on; this stub throws, which ends the save
			// loop at that state.
			throw new UncheckedIOException("Could not save data " + file, exception);
		}
	}
}
