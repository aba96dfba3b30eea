// Stand-in for Minecraft's Identifier (class_2960): only the members this mod calls.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class class_2960 implements Comparable<class_2960> {
	public static final Codec<class_2960> field_25139 = Codec.STRING.comapFlatMap(
		text -> {
			class_2960 id = method_12829(text);
			return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid resource location: " + text);
		},
		class_2960::toString);

	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) {
		if (!isNamespaceValid(namespace) || !isPathValid(path)) {
			// Invalid characters throw IllegalArgumentException here; the real class throws its
			// own InvalidIdentifierException.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
		}
		return new class_2960(namespace, path);
	}

	public static class_2960 method_60656(String path) {
		return method_60655("minecraft", path);
	}

	// "ns:path", or "minecraft:path" without a colon; throws on invalid characters.
	public static class_2960 method_60654(String id) {
		class_2960 parsed = method_12829(id);
		// This stub throws IllegalArgumentException where the real class throws
		// InvalidIdentifierException.
		if (parsed == null) throw new IllegalArgumentException("Invalid identifier: " + id);
		return parsed;
	}

	public static class_2960 method_12829(String id) {
		if (id == null) return null;
		int colon = id.indexOf(':');
		String namespace = colon >= 0 ? id.substring(0, colon) : "minecraft";
		String path = colon >= 0 ? id.substring(colon + 1) : id;
		if (namespace.isEmpty()) namespace = "minecraft";
		return isNamespaceValid(namespace) && isPathValid(path) ? new class_2960(namespace, path) : null;
	}

	public static class_2960 method_43902(String namespace, String path) {
		return isNamespaceValid(namespace) && isPathValid(path) ? new class_2960(namespace, path) : null;
	}

	private static boolean isNamespaceValid(String namespace) {
		for (int i = 0; i < namespace.length(); i++) {
			char c = namespace.charAt(i);
			if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
		}
		return true;
	}

	private static boolean isPathValid(String path) {
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
		}
		return true;
	}

	public String method_12836() {
		return this.namespace;
	}

	public String method_12832() {
		return this.path;
	}

	public class_2960 method_45136(String path) {
		return method_60655(this.namespace, path);
	}

	public class_2960 method_45134(java.util.function.UnaryOperator<String> pathFunction) {
		return method_60655(this.namespace, pathFunction.apply(this.path));
	}

	public class_2960 method_48331(String suffix) {
		return method_60655(this.namespace, this.path + suffix);
	}

	public String method_42093(String prefix) {
		return prefix + "." + this.namespace + "." + this.path.replace('/', '.');
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 id && id.namespace.equals(this.namespace) && id.path.equals(this.path);
	}

	@Override
	public int hashCode() {
		return 31 * this.namespace.hashCode() + this.path.hashCode();
	}

	@Override
	public int compareTo(class_2960 o) {
		int byPath = this.path.compareTo(o.path);
		return byPath != 0 ? byPath : this.namespace.compareTo(o.namespace);
	}
}
