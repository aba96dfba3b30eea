/*
 * Keeps each running server's practice leaderboard in its own file under "breached-data", holding
 * one ServerStore per server object in a map guarded by the class lock. register must be called
 * for the lifecycle hooks to work: the store is then created at server start, saved every 100
 * ticks when flagged, and saved once more and dropped at server stop. get also creates the store
 * on first use. initialize tries the primary file, then its backup, then the legacy world state.
 * writeStateFile writes through a temporary file and rotates the old primary into the backup.
 */
package nrd.breached.pvp;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.server.MinecraftServer;

final class PracticeLeaderboardStorage {
	private static final Logger LOGGER = Logger.getLogger(PracticeLeaderboardStorage.class.getName());
	private static final String DATA_DIRECTORY = "breached-data";
	private static final String DATA_FILE = "practice_leaderboard.dat";
	private static final String BACKUP_SUFFIX = ".backup";
	private static final String TEMP_SUFFIX = ".tmp";
	private static final int FLUSH_INTERVAL_TICKS = 100;

	/**
	 * Keyed by object identity, so each server instance gets its own store. Every access happens
	 * inside a synchronized static method.
	 */
	private static final Map<MinecraftServer, ServerStore> STORES = new IdentityHashMap<>();

	private PracticeLeaderboardStorage() {
	}

	static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(PracticeLeaderboardStorage::initialize);
		ServerTickEvents.END_SERVER_TICK.register(PracticeLeaderboardStorage::tick);
		ServerLifecycleEvents.SERVER_STOPPING.register(PracticeLeaderboardStorage::close);
	}

	static PracticeLeaderboardState get(MinecraftServer server) {
		return initialize(server).state;
	}

	// Loads the primary file, then its backup, and finally falls back to the legacy world data.
	private static synchronized ServerStore initialize(MinecraftServer server) {
		ServerStore existing = STORES.get(server);
		if (existing != null) return existing;

		Path target = server.method_3831().resolve(DATA_DIRECTORY).resolve(DATA_FILE);
		Path backup = backupPath(target);

		Exception mainFailure = null;
		Exception backupFailure = null;

		if (Files.isRegularFile(target)) {
			try {
				PracticeLeaderboardState state = readStateFile(target);
				// The primary read fine, so writes are on and later saves rotate it into the
				// backup normally.
				ServerStore store = new ServerStore(target, state, true, false);
				STORES.put(server, store);
				LOGGER.info(() -> "Loaded " + state.playerCount() + " practice leaderboard player(s) from " + target.toAbsolutePath());
				return store;
			} catch (IOException | RuntimeException exception) {
				mainFailure = exception;
				LOGGER.log(Level.SEVERE, "Could not read the server-scoped practice leaderboard at " + target.toAbsolutePath() + "; attempting its backup", exception);
			}
		}

		if (Files.isRegularFile(backup)) {
			try {
				PracticeLeaderboardState state = readStateFile(backup);
				// preserveExistingBackup is true, so the forced repair write below replaces only
				// the primary. The good backup is left in place rather than overwritten with a
				// copy of the unreadable primary.
				ServerStore store = new ServerStore(target, state, true, true);
				STORES.put(server, store);
				if (store.save(true)) {
					LOGGER.warning("Recovered the practice leaderboard from " + backup.toAbsolutePath() + " and repaired the primary data file");
				}
				return store;
			} catch (IOException | RuntimeException exception) {
				backupFailure = exception;
				LOGGER.log(Level.SEVERE, "Could not read the practice leaderboard backup at " + backup.toAbsolutePath(), exception);
			}
		}

		// Files.exists counts anything at either path, including a directory. Writes are then
		// turned off rather than overwrite data that could still be repaired, and the legacy state
		// serves this session. The summary is empty when no read was attempted.
		boolean externalDataExists = Files.exists(target) || Files.exists(backup);
		PracticeLeaderboardState legacyState = PracticeLeaderboardState.getLegacyWorldState(server);
		if (externalDataExists) {
			ServerStore store = new ServerStore(target, legacyState, false, false);
			STORES.put(server, store);
			LOGGER.severe("Practice leaderboard external data exists but could not be loaded. The current world's legacy data will be used without overwriting the external files. Repair or restore " + target.toAbsolutePath() + failureSummary(mainFailure, backupFailure));
			return store;
		}

		// With no external files at all, the legacy world state is copied out by a forced save,
		// which writes even when nothing is flagged.
		ServerStore store = new ServerStore(target, legacyState, true, false);
		STORES.put(server, store);
		if (store.save(true)) {
			LOGGER.info(() -> "Migrated " + legacyState.playerCount() + " practice leaderboard player(s) from the current world to " + target.toAbsolutePath());
		}
		return store;
	}

	private static synchronized void tick(MinecraftServer server) {
		ServerStore store = STORES.get(server);
		if (store == null) return;

		// The counter starts at 100, so the first periodic save comes on the 100th tick after the
		// store exists, then every 100 ticks. save(false) writes only when method_79 is true.
		store.ticksUntilFlush--;
		if (store.ticksUntilFlush <= 0) {
			store.ticksUntilFlush = FLUSH_INTERVAL_TICKS;
			store.save(false);
		}
	}

	private static synchronized void close(MinecraftServer server) {
		// Removing the store before saving means later ticks find nothing. A failed final save is
		// only logged.
		ServerStore store = STORES.remove(server);
		if (store != null) {
			store.save(false);
		}
	}

	static PracticeLeaderboardState readStateFile(Path path) throws IOException {
		return PracticeLeaderboardState.fromNbt(class_2507.method_30613(path, class_2505.method_53898()));
	}

	static void writeStateFile(Path target, PracticeLeaderboardState state, boolean preserveExistingBackup) throws IOException {
		Path parent = target.getParent();
		if (parent == null) {
			throw new IOException("Practice leaderboard path has no parent directory: " + target);
		}

		Files.createDirectories(parent);
		Path temporary = temporaryPath(target);
		Path backup = backupPath(target);
		Path backupTemporary = temporaryPath(backup);

		try {
			// New data goes to "practice_leaderboard.dat.tmp" first, so a failure here leaves both
			// the primary and the backup untouched.
			class_2507.method_30614(state.toNbt(), temporary);

			// The current primary is copied and moved over the backup before the primary itself is
			// replaced, so an earlier complete file survives each step. This is skipped when the
			// backup must be preserved or no primary exists yet.
			if (Files.isRegularFile(target) && !preserveExistingBackup) {
				Files.copy(target, backupTemporary, StandardCopyOption.REPLACE_EXISTING);
				replaceAtomically(backupTemporary, backup);
			}

			replaceAtomically(temporary, target);
		} finally {
			// After successful moves these paths are already gone. After a failure this removes
			// the partial temporary files.
			Files.deleteIfExists(temporary);
			Files.deleteIfExists(backupTemporary);
		}
	}

	private static void replaceAtomically(Path source, Path target) throws IOException {
		try {
			// Falls back to a plain replacing move on file systems that refuse an atomic one,
			// which gives up the all-or-nothing replace.
			Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		} catch (AtomicMoveNotSupportedException ignored) {
			Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static Path backupPath(Path target) {
		// "practice_leaderboard.dat" becomes "practice_leaderboard.dat.backup" in the same
		// directory; temporaryPath appends ".tmp" the same way.
		return target.resolveSibling(target.getFileName() + BACKUP_SUFFIX);
	}

	private static Path temporaryPath(Path target) {
		return target.resolveSibling(target.getFileName() + TEMP_SUFFIX);
	}

	private static String failureSummary(Exception mainFailure, Exception backupFailure) {
		// Builds text such as ". Primary error: <message>. Backup error: <message>" to follow the
		// path in the log, or an empty string when neither read failed.
		StringBuilder summary = new StringBuilder();
		if (mainFailure != null) {
			summary.append(". Primary error: ").append(mainFailure.getMessage());
		}
		if (backupFailure != null) {
			summary.append(". Backup error: ").append(backupFailure.getMessage());
		}
		return summary.toString();
	}

	/**
	 * Binds one server's target path to its state. writesEnabled is fixed at creation, while
	 * preserveExistingBackup holds only until the first successful write.
	 */
	private static final class ServerStore {
		private final Path target;
		private final PracticeLeaderboardState state;
		private final boolean writesEnabled;
		private boolean preserveExistingBackup;
		private int ticksUntilFlush = FLUSH_INTERVAL_TICKS;

		private ServerStore(Path target, PracticeLeaderboardState state, boolean writesEnabled, boolean preserveExistingBackup) {
			this.target = target;
			this.state = state;
			this.writesEnabled = writesEnabled;
			this.preserveExistingBackup = preserveExistingBackup;
		}

		private boolean save(boolean force) {
			// Nothing is written when writes are disabled. Otherwise a forced save always writes,
			// and a periodic one writes only when method_79 is true.
			if (!writesEnabled || !force && !state.method_79()) {
				return false;
			}

			try {
				PracticeLeaderboardStorage.writeStateFile(target, state, preserveExistingBackup);
				// Once one write succeeds, the primary is known good, so later saves rotate it
				// into the backup as usual. method_78(false) is reached only after the file has
				// been replaced.
				preserveExistingBackup = false;
				state.method_78(false);
				return true;
			} catch (IOException | RuntimeException exception) {
				// method_80 is the same call each record method makes after a change, so the next
				// periodic save tries again.
				state.method_80();
				LOGGER.log(Level.SEVERE, "Could not save the practice leaderboard to " + target.toAbsolutePath() + "; it will be retried", exception);
				return false;
			}
		}
	}
}
