/*
 * Checks the two entry points of SelfKillCommand on a test server started in a temporary
 * directory: a player running it on themselves, and the console running it against a list of
 * target players.
 */
package nrd.breached.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import nrd.breached.TestServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelfKillCommandTest {
	@TempDir
	Path dir;

	@Test
	void aPlayerKillsThemselfAndTheConsoleMayKillTargetsButNotItself() throws CommandSyntaxException {
		MinecraftServer server = TestServer.start(dir);
		class_3222 self = server.standinJoin("Quitter");
		// The return value is the number of players killed, so a self kill returns 1 and the
		// player is no longer alive afterwards.
		assertEquals(1, SelfKillCommand.executeSelfKill(class_2168.standinForPlayer(self)));
		assertFalse(self.method_5805());

		List<class_3222> targets = List.of(server.standinJoin("First"), server.standinJoin("Second"));
		// Two targets give a count of 2, and the second target is checked as dead.
		assertEquals(2, SelfKillCommand.executeKill(server.method_3739(), targets));
		assertFalse(targets.get(1).method_5805());
		// The console source has no player behind it, so the self-kill form throws rather than
		// returning 0.
		assertThrows(CommandSyntaxException.class, () -> SelfKillCommand.executeSelfKill(server.method_3739()));
		server.standinStop();
	}
}
