/*
 * Runs a WipeSignupService on a local port and writes config/breached.json to point at it before
 * the server starts, then drives the commitment board through button presses. The first test hangs
 * a board entity on a wall and waits until the board has fetched the wipe id and start time. It
 * then walks through the button's replies: refused outside practice, committed, already committed,
 * and wipe changed once the service moves to wipe-2. Service replies arrive asynchronously, so
 * every check after a press goes through tickUntil. The second test only has to get through 50
 * ticks with a base URL that has no scheme.
 */
package nrd.breached.wipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;
import nrd.breached.worldgen.BreachedStructurePlacementState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.WipeSignupService;

class WipeSignupManagerTest {
	private static final class_2338 BOARD = new class_2338(0, 70, 0);

	@TempDir
	Path dir;
	private WipeSignupService service;

	@AfterEach
	void stopService() {
		// Only the first test starts a service; the second leaves the field null, so it is checked
		// before stopping.
		if (service != null) {
			service.stop();
		}
	}

	@Test
	void theBoardShowsTheCountAndItsButtonCommitsDuringPractice() throws Exception {
		// Port 0 is passed to start and the config is built from service.port(), so the URL names
		// the port the service reports. The secret here must match the serverSecret written into
		// the config.
		service = WipeSignupService.start(0, "test-secret", "wipe-1", Instant.parse("2030-01-01T18:00:00Z"));
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/breached.json"), "{\"wipeSignup\": {\"apiBaseUrl\": \"http://127.0.0.1:"
			+ service.port() + "/\", \"serverSecret\": \"test-secret\"}}");
		MinecraftServer server = TestServer.start(dir, "island_small");
		class_3218 world = server.method_30002();
		// The wall the board hangs on, south of it.
		for (class_2338 pos : class_2338.method_10097(new class_2338(-4, 66, 1), new class_2338(4, 73, 1))) {
			world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
		}
		// The board at z 0 faces field_11043 and leans on the stone filled at z 1, from x -4 to 4
		// and y 66 to 73.
		WipeCommitmentBoardEntity board = new WipeCommitmentBoardEntity(world, BOARD, class_2350.field_11043);
		world.method_8649(board);
		world.method_8652(board.getCommitButtonPos(), class_2246.field_23864.method_9564(), 3);
		class_3222 player = server.standinJoin("Steve");
		// The board has no signup data until the first reply from the service has been handled on
		// a tick.
		tickUntil(server, board::hasSignupData);
		assertEquals("wipe-1", board.getWipeId());
		// The start time reaches the board as epoch milliseconds.
		assertEquals(Instant.parse("2030-01-01T18:00:00Z").toEpochMilli(), board.getStartsAtMillis());

		press(player, world);
		// Before enterPractice, the placement state is still in its initial phase, so the press is
		// refused with this message.
		assertTrue(said(player, "Wipe commitments are only available on the practice island."));
		BreachedStructurePlacementState.get(server).enterPractice();

		press(player, world);
		tickUntil(server, () -> said(player, "You're committed to the next Breached wipe!"));
		tickUntil(server, () -> board.getCommittedCount() == 1);
		// The service records the committing player's name under player.method_5667().
		assertEquals("Steve", service.committedPlayers().get(player.method_5667()));

		press(player, world);
		// A repeated press while already committed answers with its own message.
		tickUntil(server, () -> said(player, "You're already committed to the next Breached wipe."));

		// The board still holds wipe-1 when the service moves to wipe-2. The next press is refused
		// with a request to press again, and the board then shows wipe-2 with no commitments.
		service.newWipe("wipe-2", Instant.parse("2030-02-01T18:00:00Z"));
		press(player, world);
		tickUntil(server, () -> said(player, "The active wipe changed. Press the button again."));
		tickUntil(server, () -> board.getWipeId().equals("wipe-2") && board.getCommittedCount() == 0);
	}

	/**
	 * A base URL that is a valid URI but no http address is reported and polled again at the
	 * next interval; the server keeps ticking.
	 */
	@Test
	void aBaseUrlWithoutSchemeIsPolledAgainWithoutStoppingTheTick() throws Exception {
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/breached.json"), "{\"wipeSignup\": {\"apiBaseUrl\": \"localhost:28765\", \"pollIntervalSeconds\": 1}}");
		MinecraftServer server = TestServer.start(dir, "island_small");
		// This test has no assertion; it passes as long as none of the 50 ticks throws.
		TestServer.tick(server, 50);
	}

	private static void press(class_3222 player, class_3218 world) {
		// The press fires the UseBlockCallback listeners directly, with a hit on face field_11035
		// of BOARD.method_10087(3).
		class_2338 button = BOARD.method_10087(3);
		UseBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808,
			new class_3965(class_243.method_24953(button), class_2350.field_11035, button, false));
	}

	private static boolean said(class_3222 player, String message) {
		// The match is against the full text of any message the player received, not a substring.
		return player.standinMessages.stream().anyMatch(text -> text.getString().equals(message));
	}

	// The service answers on its own threads; its replies are handled on the next server tick.
	private static void tickUntil(MinecraftServer server, BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep plus one tick, about five seconds, run before the
		// final assertion fails the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			server.standinTick();
		}
		assertTrue(done.getAsBoolean());
	}
}
