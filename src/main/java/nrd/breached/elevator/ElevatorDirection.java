/*
 * Names the two elevator travel directions, each with the string id returned by method_15434 and a
 * sign for vertical offsets: +1 for UP and -1 for DOWN.
 */
package nrd.breached.elevator;

import net.minecraft.class_3542;

public enum ElevatorDirection implements class_3542 {
	UP("up", 1),
	DOWN("down", -1);

	private final String id;
	private final int offsetSign;

	ElevatorDirection(String id, int offsetSign) {
		this.id = id;
		this.offsetSign = offsetSign;
	}

	public int offsetSign() {
		return this.offsetSign;
	}

	public ElevatorDirection opposite() {
		return this == UP ? DOWN : UP;
	}

	@Override
	public String method_15434() {
		return this.id;
	}
}
