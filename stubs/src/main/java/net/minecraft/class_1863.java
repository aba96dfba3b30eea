// Stand-in for Minecraft's ServerRecipeManager (class_1863): the server's recipes (special ones in code, crafting ones from recipe files), searched in order.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_1863 {
	private static final class_1863 SHARED = new class_1863();

	private final List<class_8786<?>> recipes = new ArrayList<>();

	private class_1863() {
		// Vanilla's JSON recipes are game data the stand-in does not ship; the special recipes are code.
		standinAdd(class_2960.method_60656("firework_rocket"), new class_1851());
		loadRecipeFiles();
	}

	public static class_1863 standinShared() {
		return SHARED;
	}

	public synchronized <T extends class_1860<?>> class_8786<T> standinAdd(class_2960 id, T recipe) {
		class_8786<T> entry = new class_8786<>(class_5321.method_29179(class_8786.REGISTRY, id), recipe);
		recipes.removeIf(existing -> existing.comp_1932().equals(entry.comp_1932()));
		recipes.add(entry);
		return entry;
	}

	// Every data/<namespace>/recipe/**.json on the class path (folders and jars), as a data pack's recipes load.
	private void loadRecipeFiles() {
		try {
			for (URL root : Collections.list(class_1863.class.getClassLoader().getResources("data"))) {
				URI uri = root.toURI();
				if (uri.getScheme().equals("jar")) {
					try {
						FileSystems.newFileSystem(uri, Map.of());
					} catch (FileSystemAlreadyExistsException alreadyOpen) {
						// Opened by an earlier load.
					}
				}
				Path data = Path.of(uri);
				try (Stream<Path> files = Files.walk(data)) {
					for (Path file : files.sorted().toList()) {
						Path relative = data.relativize(file);
						String name = relative.toString();
						if (relative.getNameCount() > 2 && relative.getName(1).toString().equals("recipe") && name.endsWith(".json")) {
							String path = relative.subpath(2, relative.getNameCount()).toString();
							loadRecipeFile(class_2960.method_60655(relative.getName(0).toString(), path.substring(0, path.length() - 5)), file);
						}
					}
				}
			}
		} catch (IOException | URISyntaxException exception) {
			System.err.println("[stand-in] Could not list the recipe files: " + exception);
		}
	}

	// Shaped and shapeless crafting recipes; other recipe types are not read.
	private void loadRecipeFile(class_2960 id, Path file) {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			String type = class_2960.method_60654(json.get("type").getAsString()).toString();
			JsonObject result = json.getAsJsonObject("result");
			class_1799 output = new class_1799(item(result.get("id")), result.has("count") ? result.get("count").getAsInt() : 1);
			List<class_1792> ingredients = new ArrayList<>();
			if (type.equals("minecraft:crafting_shapeless")) {
				for (JsonElement ingredient : json.getAsJsonArray("ingredients")) {
					ingredients.add(item(ingredient));
				}
				standinAdd(id, new StandinCraftingRecipe(0, 0, ingredients, output));
			} else if (type.equals("minecraft:crafting_shaped")) {
				JsonArray pattern = json.getAsJsonArray("pattern");
				JsonObject key = json.getAsJsonObject("key");
				for (JsonElement row : pattern) {
					for (char symbol : row.getAsString().toCharArray()) {
						ingredients.add(symbol == ' ' ? null : item(key.get(String.valueOf(symbol))));
					}
				}
				// Blank edge rows and columns of the pattern are kept here and count toward width
				// and height; the game trims them before matching.
				standinAdd(id, new StandinCraftingRecipe(pattern.get(0).getAsString().length(), pattern.size(), ingredients, output));
			}
		} catch (RuntimeException | IOException exception) {
			System.err.println("[stand-in] Could not read recipe " + id + ": " + exception);
		}
	}

	/**
	 * An ingredient must be a single item id. A tag such as "#minecraft:logs" or a list of
	 * alternatives throws here, so the recipe is skipped, though the game accepts both.
	 */
	private static class_1792 item(JsonElement id) {
		class_1792 item = id == null ? null : class_7923.field_41178.method_63535(class_2960.method_60654(id.getAsString()));
		if (item == null) {
			throw new IllegalArgumentException("Unknown item " + id);
		}
		return item;
	}

	// The first recipe of that type matching the input; the last used recipe is tried first.
	@SuppressWarnings("unchecked")
	public synchronized <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(
			class_3956<T> type, I input, class_1937 world, class_8786<T> previous) {
		if (previous != null && previous.comp_1933().method_17716() == type && previous.comp_1933().method_8115(input, world)) {
			return Optional.of(previous);
		}
		for (class_8786<?> entry : recipes) {
			if (entry.comp_1933().method_17716() == type && ((T) entry.comp_1933()).method_8115(input, world)) {
				return Optional.of((class_8786<T>) entry);
			}
		}
		return Optional.empty();
	}

	public <I extends class_9695, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
		return method_8132(type, input, world, null);
	}

	/**
	 * A recipe file's crafting recipe. Shaped (width > 0): the trimmed grid has the pattern's size and
	 * holds the pattern's items as written or mirrored left to right, null meaning an empty slot.
	 * Shapeless (width 0): the filled slots hold exactly the ingredients, in any order.
	 */
	private record StandinCraftingRecipe(int width, int height, List<class_1792> ingredients, class_1799 result) implements class_3955 {
		@Override
		public boolean method_8115(class_9694 input, class_1937 world) {
			if (width == 0) {
				List<class_1792> left = new ArrayList<>(ingredients);
				for (class_1799 stack : input.method_59989()) {
					if (!stack.method_7960() && !left.remove(stack.method_7909())) {
						return false;
					}
				}
				return left.isEmpty();
			}
			return input.method_59991() == width && input.method_59992() == height && (matches(input, false) || matches(input, true));
		}

		private boolean matches(class_9694 input, boolean mirrored) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					class_1792 wanted = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
					class_1799 stack = input.method_59985(x, y);
					if (wanted == null ? !stack.method_7960() : !stack.method_31574(wanted)) {
						return false;
					}
				}
			}
			return true;
		}

		@Override
		public class_1799 method_8116(class_9694 input, class_7225.class_7874 registries) {
			return result.method_7972();
		}
	}
}
