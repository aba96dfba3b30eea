// Stand-in for Fabric Loader's FabricLoader: game/config directories, environment and loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private EnvType environment = EnvType.SERVER;
	private Path gameDir;
	private final Set<String> loadedMods = new LinkedHashSet<>(Set.of("minecraft", "java", "fabricloader", "fabric-api"));
	private boolean development;

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		if (gameDir == null) {
			gameDir = Paths.get(System.getProperty("run.dir", ".")).toAbsolutePath().normalize();
		}
		return gameDir;
	}

	public Path getConfigDir() {
		return getGameDir().resolve("config");
	}

	public EnvType getEnvironmentType() {
		return environment;
	}

	public boolean isModLoaded(String id) {
		// Only the four preset ids and those passed to standinAddMod count as loaded; no mods are
		// discovered, unlike Fabric Loader.
		return loadedMods.contains(id);
	}

	public boolean isDevelopmentEnvironment() {
		// Always false here, as nothing sets development.
		return development;
	}

	// Launcher hooks (the stand-in host sets these before running entrypoints).
	public void standinSetGameDir(Path dir) {
		gameDir = dir.toAbsolutePath().normalize();
	}

	public void standinSetEnvironment(EnvType type) {
		environment = type;
	}

	public void standinAddMod(String id) {
		loadedMods.add(id);
	}
}
