// Stand-in for Minecraft's BlockEntity (class_2586): only the members this mod calls.
package net.minecraft;

public abstract class class_2586 {
	private final class_2591<?> type;
	protected class_1937 field_11863;
	protected final class_2338 field_11867;
	private class_2680 cachedState;
	protected boolean field_11865;
	private boolean dirty;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		this.cachedState = state;
	}

	public class_2591<?> method_11017() {
		return type;
	}

	public class_1937 method_10997() {
		return field_11863;
	}

	public void method_31662(class_1937 world) {
		this.field_11863 = world;
	}

	public boolean method_11002() {
		return field_11863 != null;
	}

	public class_2338 method_11016() {
		return field_11867;
	}

	public class_2680 method_11010() {
		return cachedState;
	}

	public void method_31664(class_2680 state) {
		this.cachedState = state;
	}

	public boolean method_11015() {
		return field_11865;
	}

	public void method_11012() {
		this.field_11865 = true;
	}

	public void method_10996() {
		this.field_11865 = false;
	}

	// Marks the data as changed so the world saves it; the cached state follows the world.
	public void method_5431() {
		// Minecraft also has the world mark the chunk and update comparators; this stub only sets
		// its own flag and refreshes the cached state.
		this.dirty = true;
		if (field_11863 != null) {
			class_2680 current = field_11863.method_8320(field_11867);
			if (current.method_26204() == cachedState.method_26204()) {
				this.cachedState = current;
			}
		}
	}

	public boolean standinIsDirty() {
		return dirty;
	}

	public void standinClearDirty() {
		this.dirty = false;
	}

	protected void method_11014(class_11368 view) {
	}

	protected void method_11007(class_11372 view) {
	}

	public final void method_58690(class_11368 view) {
		method_11014(view);
	}

	public final void standinWrite(class_11372 view) {
		method_11007(view);
	}

	// The block entity's own data, without id and position.
	public class_2487 method_38244(class_7225.class_7874 registries) {
		class_2487 nbt = new class_2487();
		method_11007(new class_11372(nbt));
		return nbt;
	}

	// The data plus "id", "x", "y", "z", as stored in a chunk.
	public class_2487 method_38242(class_7225.class_7874 registries) {
		class_2487 nbt = method_38244(registries);
		class_2960 id = class_7923.field_41181.method_10221(type);
		if (id != null) {
			nbt.method_10582("id", id.toString());
		}
		nbt.method_10569("x", field_11867.method_10263());
		nbt.method_10569("y", field_11867.method_10264());
		nbt.method_10569("z", field_11867.method_10260());
		return nbt;
	}

	/**
	 * A missing or unknown id gives null silently here, where Minecraft also logs a warning.
	 */
	public static class_2586 method_11005(class_2338 pos, class_2680 state, class_2487 nbt, class_7225.class_7874 registries) {
		class_2960 id = nbt.method_10558("id").map(class_2960::method_12829).orElse(null);
		class_2591<?> type = id == null ? null : class_7923.field_41181.method_63535(id);
		if (type == null) {
			return null;
		}
		class_2586 blockEntity = type.method_11032(pos, state);
		if (blockEntity != null) {
			blockEntity.method_11014(new class_11368(nbt));
		}
		return blockEntity;
	}

	public class_2487 method_16887(class_7225.class_7874 registries) {
		return new class_2487();
	}

	public class_2596<class_2602> method_38235() {
		return null;
	}

	public void standinRead(class_2487 nbt) {
		method_11014(new class_11368(nbt));
	}

	// Loads saved data (as a structure template or chunk stores it) into this block entity.
	public void standinLoad(class_2487 nbt) {
		method_11014(new class_11368(nbt));
	}

	// The data with id and position, as a structure template or chunk stores it.
	public class_2487 standinSave() {
		return method_38242(null);
	}
}
