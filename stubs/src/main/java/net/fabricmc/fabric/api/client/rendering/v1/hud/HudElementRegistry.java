// Stand-in for Fabric API's HudElementRegistry: HUD layers in order, vanilla ones first. The vanilla layers
// draw nothing here (no renderer); standinRender runs every layer in order for one HUD pass.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
	private static final List<Entry> ELEMENTS = new ArrayList<>();

	static {
		standinReset();
	}

	private HudElementRegistry() {
	}

	private record Entry(class_2960 id, HudElement element) {
	}

	public static synchronized void addFirst(class_2960 id, HudElement element) {
		checkNew(id);
		ELEMENTS.add(0, new Entry(id, element));
	}

	public static synchronized void addLast(class_2960 id, HudElement element) {
		checkNew(id);
		ELEMENTS.add(new Entry(id, element));
	}

	public static synchronized void attachElementBefore(class_2960 beforeThis, class_2960 id, HudElement element) {
		checkNew(id);
		ELEMENTS.add(indexOf(beforeThis), new Entry(id, element));
	}

	public static synchronized void attachElementAfter(class_2960 afterThis, class_2960 id, HudElement element) {
		checkNew(id);
		ELEMENTS.add(indexOf(afterThis) + 1, new Entry(id, element));
	}

	public static synchronized void removeElement(class_2960 id) {
		ELEMENTS.removeIf(entry -> entry.id().equals(id));
	}

	private static int indexOf(class_2960 id) {
		for (int i = 0; i < ELEMENTS.size(); i++) {
			if (ELEMENTS.get(i).id().equals(id)) {
				return i;
			}
		}
		throw new IllegalArgumentException("No HUD element with id " + id);
	}

	private static void checkNew(class_2960 id) {
		for (Entry entry : ELEMENTS) {
			if (entry.id().equals(id)) {
				throw new IllegalArgumentException("HUD element " + id + " is already registered");
			}
		}
	}

	public static synchronized List<class_2960> standinIds() {
		return ELEMENTS.stream().map(Entry::id).toList();
	}

	// Every layer in order; the vanilla layers are placeholders that draw nothing.
	public static void standinRender(class_332 context, class_9779 tickCounter) {
		List<Entry> snapshot;
		synchronized (HudElementRegistry.class) {
			snapshot = List.copyOf(ELEMENTS);
		}
		for (Entry entry : snapshot) {
			if (entry.element() != null) {
				entry.element().render(context, tickCounter);
			}
		}
	}

	// Back to the vanilla layers only (tests that run the client entrypoint more than once use this).
	public static synchronized void standinReset() {
		ELEMENTS.clear();
		for (class_2960 id : VanillaHudElements.ORDER) {
			ELEMENTS.add(new Entry(id, null));
		}
	}
}
