// Stand-in for Minecraft's GameOptions (class_315): options and key bindings, kept in <game dir>/options.txt
// ("name:value" lines, key bindings as key_<binding>:<key>), read when created and written by method_1640.
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_315 {
	private final Path optionsFile;
	public boolean field_1842;
	public final class_304 field_1886 = vanilla("key.attack", class_3675.class_307.field_1672, 0, class_304.class_11900.field_62557);
	public final class_304 field_1904 = vanilla("key.use", class_3675.class_307.field_1672, 1, class_304.class_11900.field_62557);
	public final class_304 field_1871 = vanilla("key.pickItem", class_3675.class_307.field_1672, 2, class_304.class_11900.field_62557);
	public final class_304 field_1822 = vanilla("key.inventory", class_3675.class_307.field_1668, 69, class_304.class_11900.field_62558);
	public final class_304 field_1890 = vanilla("key.chat", class_3675.class_307.field_1668, 84, class_304.class_11900.field_62559);
	private final class_7172<Double> fovEffectScale = new class_7172<>("fovEffectScale", 1.0);
	private final class_7172<Double> gamma = new class_7172<>("gamma", 0.5);
	private final class_7172<Integer> fov = new class_7172<>("fov", 70);
	// Every key binding: the vanilla ones and those mods registered before the client started.
	public final class_304[] field_1839;

	public class_315(class_310 client, Path gameDir) {
		this.optionsFile = gameDir.resolve("options.txt");
		this.field_1839 = class_304.standinAll().toArray(new class_304[0]);
		method_1636();
	}

	private static class_304 vanilla(String name, class_3675.class_307 type, int code, class_304.class_11900 category) {
		for (class_304 existing : class_304.standinAll()) {
			if (existing.method_1431().equals(name)) {
				return existing;
			}
		}
		class_304 binding = new class_304(name, type, code, category);
		class_304.standinRegister(binding);
		return binding;
	}

	public class_7172<Double> method_42454() {
		return fovEffectScale;
	}

	public class_7172<Double> method_42473() {
		return gamma;
	}

	public class_7172<Integer> method_41808() {
		return fov;
	}

	// load
	public void method_1636() {
		if (!Files.exists(optionsFile)) {
			return;
		}
		try {
			for (String line : Files.readAllLines(optionsFile, StandardCharsets.UTF_8)) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon);
				String value = line.substring(colon + 1);
				try {
					// Only fov, fovEffectScale, gamma and key_ lines are read in this stub. The
					// game's options file holds many more options, and this stub skips them.
					switch (name) {
						case "fovEffectScale" -> fovEffectScale.method_41748(Double.parseDouble(value));
						case "gamma" -> gamma.method_41748(Double.parseDouble(value));
						case "fov" -> fov.method_41748(Integer.parseInt(value));
						default -> {
							if (name.startsWith("key_")) {
								loadKey(name.substring(4), value);
							}
						}
					}
				} catch (NumberFormatException ignored) {
					// A broken value keeps the default, as the game does.
				}
			}
			class_304.method_1426();
		} catch (IOException exception) {
			System.out.println("Failed to load options: " + exception);
		}
	}

	private static void loadKey(String binding, String keyName) {
		class_3675.class_306 key = class_3675.class_307.standinFromTranslationKey(keyName);
		if (key == null) {
			return;
		}
		for (class_304 existing : class_304.standinAll()) {
			if (existing.method_1431().equals(binding)) {
				existing.method_1422(key);
			}
		}
	}

	// write
	public void method_1640() {
		// Only these three options and the key bindings are written, unlike the game, which writes
		// every option it has. Because the whole file is rewritten, any other lines an existing
		// options.txt had are gone after a save here.
		List<String> lines = new ArrayList<>();
		lines.add("fov:" + fov.method_41753());
		lines.add("fovEffectScale:" + fovEffectScale.method_41753());
		lines.add("gamma:" + gamma.method_41753());
		for (class_304 binding : class_304.standinAll()) {
			lines.add("key_" + binding.method_1431() + ":" + binding.standinBoundKey().method_1441());
		}
		try {
			Files.createDirectories(optionsFile.getParent());
			Files.write(optionsFile, lines, StandardCharsets.UTF_8);
		} catch (IOException exception) {
			System.out.println("Failed to save options: " + exception);
		}
	}

	public Path standinFile() {
		return optionsFile;
	}
}
