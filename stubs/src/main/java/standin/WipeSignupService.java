// Stand-in for the Breached wipe sign-up web service (the HTTP API wipe/WipeSignupManager polls and posts commitments to).
// Runs on 127.0.0.1 with the JDK's HTTP server and keeps real state: the current wipe id and start time and the players
// committed to it. GET /api/wipe-signup answers the wipe and its count; POST /api/wipe-signup/minecraft (bearer secret
// checked) commits a player, 409 when the posted wipe id is not the current one.
//
// Usage: java -cp ... standin.WipeSignupService [--wipe ID] [--starts ISO-8601]
//   -Drun.dir=DIR   run directory whose config/breached.json gives the port (wipeSignup.apiBaseUrl) and the secret
// Console lines: `wipe ID [ISO-8601]` starts a new wipe (clears commitments), `status` prints the state.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class WipeSignupService {
	private final HttpServer server;
	private final String secret;
	private String wipeId;
	private Instant startsAt;
	// Committed players of the current wipe: UUID -> name.
	private final Map<UUID, String> committed = new LinkedHashMap<>();

	private WipeSignupService(HttpServer server, String secret, String wipeId, Instant startsAt) {
		this.server = server;
		this.secret = secret;
		this.wipeId = wipeId;
		this.startsAt = startsAt.truncatedTo(ChronoUnit.SECONDS);
	}

	// Port 0 picks a free port; port() tells which.
	public static WipeSignupService start(int port, String secret, String wipeId, Instant startsAt) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		WipeSignupService service = new WipeSignupService(server, secret, wipeId, startsAt);
		server.createContext("/api/wipe-signup", exchange -> service.handle(exchange, false));
		server.createContext("/api/wipe-signup/minecraft", exchange -> service.handle(exchange, true));
		server.start();
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// A new wipe replaces the old one; commitments start over.
	public synchronized void newWipe(String newWipeId, Instant newStartsAt) {
		wipeId = newWipeId;
		startsAt = newStartsAt.truncatedTo(ChronoUnit.SECONDS);
		committed.clear();
	}

	public synchronized String wipeId() {
		return wipeId;
	}

	public synchronized Map<UUID, String> committedPlayers() {
		return Map.copyOf(committed);
	}

	private void handle(HttpExchange exchange, boolean commitEndpoint) throws IOException {
		try (exchange) {
			String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
			if (!path.equals(commitEndpoint ? "/api/wipe-signup/minecraft" : "/api/wipe-signup")) {
				respond(exchange, 404, message("Not found."));
				return;
			}
			String method = exchange.getRequestMethod();
			if (!method.equals(commitEndpoint ? "POST" : "GET")) {
				exchange.getResponseHeaders().add("Allow", commitEndpoint ? "POST" : "GET");
				respond(exchange, 405, message("Method not allowed."));
				return;
			}
			if (!commitEndpoint) {
				synchronized (this) {
					respond(exchange, 200, snapshot());
				}
				return;
			}
			commit(exchange);
		}
	}

	private void commit(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		byte[] expected = ("Bearer " + secret).getBytes(StandardCharsets.UTF_8);
		if (secret.isBlank() || authorization == null
			|| !MessageDigest.isEqual(expected, authorization.getBytes(StandardCharsets.UTF_8))) {
			respond(exchange, 401, message("Invalid server secret."));
			return;
		}

		String postedWipeId;
		UUID playerId;
		String playerName;
		try {
			JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			postedWipeId = body.get("wipeId").getAsString();
			playerId = UUID.fromString(body.get("minecraftUuid").getAsString());
			playerName = body.get("minecraftName").getAsString();
		} catch (RuntimeException exception) {
			respond(exchange, 400, message("The request needs wipeId, minecraftUuid and minecraftName."));
			return;
		}

		synchronized (this) {
			if (!postedWipeId.equals(wipeId)) {
				// The current wipe is sent along so the caller can update its board.
				JsonObject conflict = snapshot();
				conflict.addProperty("message", "The active wipe changed.");
				respond(exchange, 409, conflict);
				return;
			}
			boolean alreadyCommitted = committed.containsKey(playerId);
			committed.put(playerId, playerName);
			JsonObject response = snapshot();
			response.addProperty("alreadyCommitted", alreadyCommitted);
			respond(exchange, 200, response);
		}
	}

	private JsonObject snapshot() {
		JsonObject body = new JsonObject();
		body.addProperty("wipeId", wipeId);
		body.addProperty("startsAt", startsAt.toString());
		body.addProperty("count", committed.size());
		return body;
	}

	private static JsonObject message(String text) {
		JsonObject body = new JsonObject();
		body.addProperty("message", text);
		return body;
	}

	private static void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		String wipe = "wipe-1";
		Instant starts = Instant.now().plus(Duration.ofDays(7));
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--wipe" -> wipe = args[++i];
				case "--starts" -> starts = Instant.parse(args[++i]);
				default -> {
					System.err.println("Unknown option " + args[i] + " (options: --wipe ID, --starts ISO-8601)");
					System.exit(2);
				}
			}
		}

		// The port and secret come from the mod's config, so the two always agree.
		Path configFile = Paths.get(System.getProperty("run.dir", ".")).toAbsolutePath().normalize().resolve("config").resolve("breached.json");
		if (!Files.exists(configFile)) {
			System.err.println("No " + configFile + " yet: start the server once so the mod writes its default config.");
			System.exit(1);
		}
		JsonObject signup = JsonParser.parseString(Files.readString(configFile)).getAsJsonObject().getAsJsonObject("wipeSignup");
		URI baseUrl = URI.create(signup.get("apiBaseUrl").getAsString());
		String configuredSecret = signup.get("serverSecret").getAsString();
		int port = baseUrl.getPort() == -1 ? 80 : baseUrl.getPort();

		WipeSignupService service = start(port, configuredSecret, wipe, starts);
		System.out.println("[Signup] Wipe sign-up service on http://127.0.0.1:" + service.port() + " (wipe " + wipe + ", starts " + service.startsAt + ")");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = console.readLine()) != null) {
			String[] parts = line.trim().split("\\s+");
			if (parts[0].equals("wipe") && parts.length >= 2) {
				service.newWipe(parts[1], parts.length >= 3 ? Instant.parse(parts[2]) : Instant.now().plus(Duration.ofDays(7)));
				System.out.println("[Signup] New wipe " + parts[1]);
			} else if (parts[0].equals("status")) {
				synchronized (service) {
					System.out.println("[Signup] " + service.snapshot() + " " + service.committed.values());
				}
			} else if (!parts[0].isEmpty()) {
				System.out.println("[Signup] Commands: wipe ID [ISO-8601], status");
			}
		}
		// End of input: keep serving until the process is stopped.
	}
}
