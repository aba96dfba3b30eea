// Stand-in for Minecraft's StructureTemplateManager (class_3485): only the members this mod calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

// Loads templates (gzipped structure NBT) first from the world's generated/<namespace>/structure/ folder,
// then from data/<namespace>/structure/ on the class path, and caches them by id.
public class class_3485 {
	private final Path generatedDirectory;
	private final Map<class_2960, Optional<class_3499>> templates = new HashMap<>();

	public class_3485(Path generatedDirectory) {
		this.generatedDirectory = generatedDirectory;
	}

	public Optional<class_3499> method_15094(class_2960 id) {
		return this.templates.computeIfAbsent(id, this::load);
	}

	public class_3499 method_15091(class_2960 id) {
		Optional<class_3499> existing = method_15094(id);
		if (existing.isPresent()) {
			return existing.get();
		}
		class_3499 template = new class_3499();
		this.templates.put(id, Optional.of(template));
		return template;
	}

	public Path standinGeneratedPath(class_2960 id) {
		// Any id is resolved as given; Minecraft rejects ids whose path is not normalized or would
		// lead out of the generated folder.
		return this.generatedDirectory.resolve(id.method_12836()).resolve("structure").resolve(id.method_12832() + ".nbt");
	}

	// Writes the template to the generated folder, where the next lookup (or the next run) finds it.
	public boolean method_15093(class_2960 id) {
		Optional<class_3499> template = this.templates.getOrDefault(id, Optional.empty());
		if (template.isEmpty()) {
			return false;
		}
		Path file = standinGeneratedPath(id);
		try {
			Files.createDirectories(file.getParent());
			class_2507.method_30614(template.get().method_15175(new class_2487()), file);
			return true;
		} catch (IOException exception) {
			System.err.println("[Server] Could not save structure " + id + ": " + exception);
			return false;
		}
	}

	public void method_15087(class_2960 id) {
		this.templates.remove(id);
	}

	private Optional<class_3499> load(class_2960 id) {
		Path generated = standinGeneratedPath(id);
		if (Files.isRegularFile(generated)) {
			try {
				return Optional.of(read(class_2507.method_30613(generated, class_2505.method_53898())));
			} catch (IOException exception) {
				System.err.println("[Server] Could not read structure " + generated + ": " + exception);
			}
		}
		// This falls back to the class path, where Minecraft reads the server's data packs.
		String resource = "data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
		ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
			? Thread.currentThread().getContextClassLoader()
			: class_3485.class.getClassLoader();
		try (InputStream stream = loader.getResourceAsStream(resource)) {
			if (stream != null) {
				return Optional.of(read(class_2507.method_10629(stream, class_2505.method_53898())));
			}
		} catch (IOException exception) {
			System.err.println("[Server] Could not read structure " + resource + ": " + exception);
		}
		return Optional.empty();
	}

	private class_3499 read(class_2487 nbt) {
		class_3499 template = new class_3499();
		// The NBT is read as stored; Minecraft first upgrades it from its DataVersion with data
		// fixers.
		template.method_15183(class_7923.field_41175, nbt);
		return template;
	}
}
