// Stand-in for Minecraft's StructurePlacementData (class_3492): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3492 {
	private class_2415 mirror = class_2415.field_11302;
	private class_2470 rotation = class_2470.field_11467;
	private class_2338 position = class_2338.field_10980;
	private boolean ignoreEntities;
	private boolean updateNeighbors = true;
	private boolean initializeMobs = true;
	private class_3341 boundingBox;
	private class_5819 random;
	private final List<class_3491> processors = new ArrayList<>();

	public class_3492 method_15125(class_2415 mirror) {
		this.mirror = mirror;
		return this;
	}

	public class_3492 method_15123(class_2470 rotation) {
		this.rotation = rotation;
		return this;
	}

	public class_3492 method_15119(class_2338 position) {
		this.position = position;
		return this;
	}

	public class_3492 method_15133(boolean ignoreEntities) {
		this.ignoreEntities = ignoreEntities;
		return this;
	}

	public class_3492 method_15131(boolean updateNeighbors) {
		this.updateNeighbors = updateNeighbors;
		return this;
	}

	public class_3492 method_15126(class_3341 boundingBox) {
		this.boundingBox = boundingBox;
		return this;
	}

	public class_3492 method_15112(class_5819 random) {
		this.random = random;
		return this;
	}

	public class_3492 method_16184(class_3491 processor) {
		this.processors.add(processor);
		return this;
	}

	public class_2415 method_15114() {
		return this.mirror;
	}

	public class_2470 method_15113() {
		return this.rotation;
	}

	public class_2338 method_15134() {
		return this.position;
	}

	public boolean method_15135() {
		return this.ignoreEntities;
	}

	public boolean standinUpdateNeighbors() {
		return this.updateNeighbors;
	}

	public boolean method_27265() {
		return this.initializeMobs;
	}

	public class_3341 method_15124() {
		return this.boundingBox;
	}

	public class_5819 method_15115(class_2338 pos) {
		if (this.random != null) {
			return this.random;
		}
		// With no random set, this seeds from the packed position, or 0 for a null one; Minecraft
		// seeds from a hash of the position, or from the clock when it is null.
		return class_5819.method_43049(pos == null ? 0L : pos.method_10063());
	}

	public List<class_3491> method_16182() {
		return this.processors;
	}
}
