// Stand-in for Minecraft's TrackedData (class_2940): only the members this mod calls.
package net.minecraft;

public final class class_2940<T> {
	private final int id;
	private final class_2941<T> handler;

	public class_2940(int id, class_2941<T> handler) {
		this.id = id;
		this.handler = handler;
	}

	public int method_12713() {
		return this.id;
	}

	public class_2941<T> method_12712() {
		return this.handler;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2940<?> other && other.id == this.id;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public String toString() {
		return "<entity data: " + this.id + ">";
	}
}
