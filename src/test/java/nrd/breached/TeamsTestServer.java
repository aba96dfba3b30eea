package nrd.breached;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3754;
import net.minecraft.class_5284;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.server.MinecraftServer;

/**
 * A stand-in server on the breached:island_medium preset with the mod joined. Nothing in the mod
 * forms teams, so the given teams (a name, then its members' player names) are written as the
 * saved team data before the server starts, the way a server owner's world would hold them.
 */
public final class TeamsTestServer {
	private TeamsTestServer() {
	}

	public static MinecraftServer start(Path dir, List<List<String>> teams) {
		new Breached().onInitialize();
		MinecraftServer server = new MinecraftServer(dir);
		class_5321<class_5284> settings = class_5321.method_29179(
			class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), class_2960.method_60655("breached", "island_medium"));
		server.method_30002().method_14178().standinSetChunkGenerator(new class_3754(new class_6880.class_6883<>(settings, new class_5284())));
		class_2499 teamList = new class_2499();
		for (List<String> team : teams) {
			class_2487 teamNbt = new class_2487();
			teamNbt.method_10582("id", java.util.UUID.nameUUIDFromBytes(team.getFirst().getBytes()).toString());
			teamNbt.method_10582("name", team.getFirst());
			class_2499 members = new class_2499();
			for (String name : team.subList(1, team.size())) {
				class_2487 member = new class_2487();
				member.method_10582("uuid", server.method_3760().standinUuidFor(name).toString());
				member.method_10582("name", name);
				members.add(member);
			}
			teamNbt.method_10566("members", members);
			teamList.add(teamNbt);
		}
		class_2487 data = new class_2487();
		data.method_10566("teams", teamList);
		class_2487 root = new class_2487();
		root.method_10566("data", data);
		Path file = server.method_30002().method_17983().standinFile("breached_teams");
		try {
			Files.createDirectories(file.getParent());
			class_2507.method_30614(root, file);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		server.standinStart();
		return server;
	}
}
