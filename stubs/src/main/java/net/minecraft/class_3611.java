// Stand-in for Minecraft's Fluid (class_3611): only the members this mod calls.
package net.minecraft;

public abstract class class_3611 {
	protected final class_2689<class_3611, class_3610> field_17780;
	private class_3610 defaultState;

	protected class_3611() {
		class_2689.class_2690<class_3611, class_3610> builder = new class_2689.class_2690<>(this);
		method_15775(builder);
		this.field_17780 = builder.method_11668(class_3611::method_15785, class_3610::new);
		this.defaultState = field_17780.method_11664();
	}

	protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
	}

	protected final void method_15781(class_3610 state) {
		this.defaultState = state;
	}

	public final class_3610 method_15785() {
		return defaultState;
	}

	public class_2689<class_3611, class_3610> method_15783() {
		return field_17780;
	}

	public boolean method_15780(class_3611 fluid) {
		return fluid == this;
	}

	public boolean method_15794() {
		return false;
	}

	// Still source or not, and the level 1..8 of a flowing fluid.
	public boolean method_15793(class_3610 state) {
		// The game's Fluid leaves this method abstract; in this stub a fluid that does not
		// override it reads as not still.
		return false;
	}

	public int method_15779(class_3610 state) {
		// Also abstract in the game's Fluid; in this stub a fluid that does not override it
		// reports level 0.
		return 0;
	}

	protected abstract class_2680 method_15790(class_3610 state);

	public class_6880.class_6883<class_3611> standinEntry() {
		class_2960 id = class_7923.field_41173.method_10221(this);
		return class_7923.field_41173.method_10223(id).orElseGet(() -> new class_6880.class_6883<>(
				class_5321.method_29179(class_7924.field_41270, class_2960.method_60656("unregistered")), this));
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41173.method_10221(this);
		return id == null ? getClass().getSimpleName() : id.toString();
	}
}
