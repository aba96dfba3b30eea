// Stand-in for Fabric API's FabricDataGenerator: hands out the packs a data generator fills.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
	private final Path outputDirectory;
	private final List<Pack> packs = new ArrayList<>();

	public FabricDataGenerator(Path outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	public Pack createPack() {
		Pack pack = new Pack(outputDirectory);
		packs.add(pack);
		return pack;
	}

	public List<Pack> standinPacks() {
		return List.copyOf(packs);
	}

	// One output pack; this mod adds no providers to it.
	public static final class Pack {
		private final Path outputDirectory;

		Pack(Path outputDirectory) {
			this.outputDirectory = outputDirectory;
		}

		public Path standinOutputDirectory() {
			return outputDirectory;
		}
	}
}
