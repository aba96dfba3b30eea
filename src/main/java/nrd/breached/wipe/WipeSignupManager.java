/*
 * Keeps a shared Snapshot of the active wipe signup (data flag, online flag, wipe id, start time,
 * count) by polling an HTTP API, and posts a player's commitment when they use the commit button
 * under a board. register() hooks server start, end-of-tick, server stop and block use. Start
 * resets the state and polls at once, each tick polls again once the configured interval has
 * passed and no poll is running, and stop clears everything. Every HTTP completion is handed to
 * server.execute, so the static fields change on the server thread. Boards read the volatile
 * snapshot every tick, and failures clear only its online flag.
 */
package nrd.breached.wipe;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5250;
import net.minecraft.class_5575;
import net.minecraft.server.MinecraftServer;

import nrd.breached.config.BreachedConfig;

public final class WipeSignupManager {
	private static final Logger LOGGER = Logger.getLogger(WipeSignupManager.class.getName());
	/**
	 * One client serves both polls and commitments, with a five-second connect timeout and normal
	 * redirect following.
	 */
	private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(5))
		.followRedirects(HttpClient.Redirect.NORMAL)
		.build();
	/**
	 * A player's id stays here from submission until the response is handled, which rejects a
	 * second press in the meantime.
	 */
	private static final Set<UUID> PENDING_PLAYERS = ConcurrentHashMap.newKeySet();
	// Sentinel meaning no poll has happened yet, so the next tick polls immediately.
	private static final int FIRST_POLL_TICK = Integer.MIN_VALUE / 2;
	/**
	 * The same error message is logged at most once per five minutes, and a different message is
	 * logged immediately.
	 */
	private static final long ERROR_LOG_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5);

	/**
	 * Always replaced as a whole, so readers take a local copy and see one consistent set of
	 * values.
	 */
	private static volatile Snapshot snapshot = Snapshot.empty();
	/**
	 * Callbacks and stop events compare against this field, so results that belong to another or a
	 * stopped server are dropped.
	 */
	private static MinecraftServer activeServer;
	private static int lastPollTick = FIRST_POLL_TICK;
	/**
	 * Stops ticks from starting a second poll, and is cleared in the poll callback or on start and
	 * stop.
	 */
	private static boolean pollInFlight;
	private static long lastErrorLogMillis;
	private static String lastErrorMessage = "";

	private WipeSignupManager() {}

	/**
	 * Call this once; each call registers the four handlers again.
	 */
	public static void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			activeServer = server;
			lastPollTick = FIRST_POLL_TICK;
			pollInFlight = false;
			snapshot = Snapshot.empty();
			tick(server);
		});

		ServerTickEvents.END_SERVER_TICK.register(WipeSignupManager::tick);
		// A stop for a server other than the active one leaves the state untouched.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			if (activeServer != server) {
				return;
			}
			activeServer = null;
			lastPollTick = FIRST_POLL_TICK;
			pollInFlight = false;
			snapshot = Snapshot.empty();
			PENDING_PLAYERS.clear();
		});

		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			// Only main-hand uses by a server player in a server world are handled. Every path
			// returns field_5811, including after a commitment starts.
			if (world.method_8608()
				|| hand != class_1268.field_5808
				|| !(world instanceof class_3218 serverWorld)
				|| !(player instanceof class_3222 serverPlayer)) {
				return class_1269.field_5811;
			}

			class_2338 buttonPos = hitResult.method_17777();
			// Only a block of type field_23864 can act as a commit button.
			if (!world.method_8320(buttonPos).method_27852(class_2246.field_23864)) {
				return class_1269.field_5811;
			}

			findBoardForButton(serverWorld, buttonPos).ifPresent(board -> {
				MinecraftServer server = serverWorld.method_8503();
				// Commitments are refused outside the PRACTICE phase even when a board matches.
				if (WipeLifecycleManager.getPhase(server) != WipePhase.PRACTICE) {
					serverPlayer.method_7353(class_2561.method_43470("Wipe commitments are only available on the practice island.")
						.method_27692(class_124.field_1054), true);
					return;
				}

				requestCommitment(serverPlayer, board);
			});

			return class_1269.field_5811;
		});
	}

	public static Snapshot getSnapshot() {
		return snapshot;
	}

	/**
	 * Searches a 16 by 12 by 16 box centred on the button, which can hold a 7 by 4 board three
	 * blocks above. Only live boards whose commit position equals the button are kept, and the
	 * first match wins.
	 */
	private static Optional<WipeCommitmentBoardEntity> findBoardForButton(class_3218 world, class_2338 buttonPos) {
		class_238 searchBox = class_238.method_30048(
			buttonPos.method_46558(),
			16.0,
			12.0,
			16.0
		);
		return world.method_18023(
			class_5575.method_31795(WipeCommitmentBoardEntity.class),
			searchBox,
			board -> board.method_5805() && board.isCommitButtonAt(buttonPos)
		).stream().findFirst();
	}

	private static void tick(MinecraftServer server) {
		BreachedConfig.WipeSignupSettings settings = BreachedConfig.get().wipeSignup;
		// A disabled config, another server or an unfinished poll skips the tick, and no interval
		// is counted.
		if (activeServer != server || !settings.enabled || pollInFlight) {
			return;
		}

		// The interval is the configured seconds times 20 ticks, so 30 seconds means a poll once
		// at least 600 ticks have passed. A value of 0 polls on every tick once the previous poll
		// ends.
		int pollIntervalTicks = settings.pollIntervalSeconds * 20;
		if (lastPollTick != FIRST_POLL_TICK && server.method_3780() - lastPollTick < pollIntervalTicks) {
			return;
		}

		poll(server, settings);
	}

	private static void poll(MinecraftServer server, BreachedConfig.WipeSignupSettings settings) {
		// Stamped before the URL is built, so even an invalid URL waits a full interval before it
		// is retried.
		lastPollTick = server.method_3780();
		URI endpoint;
		HttpRequest request;
		try {
			endpoint = endpoint(settings.apiBaseUrl, "/api/wipe-signup");
			request = HttpRequest.newBuilder(endpoint)
				.GET()
				.header("Accept", "application/json")
				.header("User-Agent", "Breached-Minecraft-Server/breached")
				.timeout(Duration.ofSeconds(settings.requestTimeoutSeconds))
				.build();
		} catch (IllegalArgumentException exception) {
			markOffline("Invalid wipe signup API URL: " + exception.getMessage());
			return;
		}
		// Set only after the URL is valid and the request is built, so a bad URL is rechecked at
		// the next interval instead of leaving the flag stuck.
		pollInFlight = true;

		HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
			.orTimeout(settings.requestTimeoutSeconds + 1L, TimeUnit.SECONDS)
			.whenComplete((response, error) -> server.execute(() -> {
				// When the server has changed, the result is dropped; start and stop have already
				// reset pollInFlight.
				if (activeServer != server) {
					return;
				}
				pollInFlight = false;

				if (error != null) {
					markOffline("Wipe signup poll failed: " + rootMessage(error));
					return;
				}

				// A non-2xx status keeps the last data and only clears the online flag.
				if (response.statusCode() < 200 || response.statusCode() >= 300) {
					markOffline("Wipe signup poll returned HTTP " + response.statusCode() + ".");
					return;
				}

				try {
					// A bad body (missing field, blank id, negative count or unparseable
					// timestamp) throws a RuntimeException and is recorded as offline.
					snapshot = parseSnapshot(response.body(), true);
				} catch (RuntimeException exception) {
					markOffline("Wipe signup response was invalid: " + exception.getMessage());
				}
			}));
	}

	/**
	 * Each check below answers the player and stops, before any network call: enabled, secret set,
	 * snapshot loaded, not already pending.
	 */
	private static void requestCommitment(class_3222 player, WipeCommitmentBoardEntity board) {
		MinecraftServer server = player.method_51469().method_8503();
		if (server == null) {
			return;
		}

		BreachedConfig.WipeSignupSettings settings = BreachedConfig.get().wipeSignup;
		if (!settings.enabled) {
			player.method_7353(class_2561.method_43470("Wipe commitments are not enabled on this server.")
				.method_27692(class_124.field_1054), true);
			return;
		}
		// The secret is sent as the bearer token, so a blank one would fail every request.
		if (settings.serverSecret.isBlank()) {
			player.method_7353(class_2561.method_43470("Wipe commitments have not been configured yet.")
				.method_27692(class_124.field_1061), true);
			return;
		}

		// A local copy, so the wipe id sent is the one that was checked.
		Snapshot current = snapshot;
		if (!current.hasData() || current.wipeId().isBlank()) {
			player.method_7353(class_2561.method_43470("The commitment board is still syncing. Try again in a moment.")
				.method_27692(class_124.field_1054), true);
			return;
		}

		UUID playerId = player.method_5667();
		// Captured now for the sound and particles in the callback.
		class_2338 buttonPos = board.getCommitButtonPos().method_10062();
		// add returns false when the player is already pending. The id is removed again on the URL
		// failure below and as the first step of the callback.
		if (!PENDING_PLAYERS.add(playerId)) {
			player.method_7353(class_2561.method_43470("Your commitment is already being submitted.")
				.method_27692(class_124.field_1054), true);
			return;
		}

		URI endpoint;
		try {
			endpoint = endpoint(settings.apiBaseUrl, "/api/wipe-signup/minecraft");
		} catch (IllegalArgumentException exception) {
			PENDING_PLAYERS.remove(playerId);
			player.method_7353(class_2561.method_43470("The commitment service is configured incorrectly.")
				.method_27692(class_124.field_1061), true);
			return;
		}

		JsonObject body = new JsonObject();
		body.addProperty("wipeId", current.wipeId());
		body.addProperty("minecraftUuid", playerId.toString());
		body.addProperty("minecraftName", player.method_7334().name());

		HttpRequest request = HttpRequest.newBuilder(endpoint)
			.POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
			.header("Accept", "application/json")
			.header("Authorization", "Bearer " + settings.serverSecret)
			.header("Content-Type", "application/json")
			.header("User-Agent", "Breached-Minecraft-Server/breached")
			.timeout(Duration.ofSeconds(settings.requestTimeoutSeconds))
			.build();

		HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8))
			.orTimeout(settings.requestTimeoutSeconds + 1L, TimeUnit.SECONDS)
			.whenComplete((response, error) -> server.execute(() -> {
				// Removed before the server check, so the player is freed even when the result is
				// dropped.
				PENDING_PLAYERS.remove(playerId);
				if (activeServer != server) {
					return;
				}

				// The player is looked up again by id, because they may have logged out; a null
				// player makes sendFailure and sendSuccess do nothing.
				class_3222 onlinePlayer = server.method_3760().method_14602(playerId);
				if (error != null) {
					markOffline("Minecraft wipe commitment failed: " + rootMessage(error));
					sendFailure(onlinePlayer, "The commitment service is unavailable. Try again shortly.");
					return;
				}

				JsonObject responseBody;
				try {
					// The body is parsed before the status is checked, so an error response that
					// is not a JSON object is also reported as an invalid response.
					responseBody = JsonParser.parseString(response.body()).getAsJsonObject();
				} catch (RuntimeException exception) {
					markOffline("Minecraft commitment response was invalid: " + exception.getMessage());
					sendFailure(onlinePlayer, "The commitment service returned an invalid response.");
					return;
				}

				// On 409, any wipe data in the body replaces the snapshot. Resetting the poll tick
				// makes the next tick poll at once unless a poll is already running.
				if (response.statusCode() == 409) {
					applySnapshotIfPresent(responseBody);
					lastPollTick = FIRST_POLL_TICK;
					sendFailure(onlinePlayer, "The active wipe changed. Press the button again.");
					return;
				}

				if (response.statusCode() < 200 || response.statusCode() >= 300) {
					// Shows the service's own message when it gives one.
					String message = responseBody.has("message")
						? responseBody.get("message").getAsString()
						: "The commitment service rejected the request.";
					sendFailure(onlinePlayer, message);
					return;
				}

				try {
					// A successful response must carry the full snapshot fields, and it becomes
					// the new snapshot, which boards pick up on their next tick.
					snapshot = parseSnapshot(responseBody, true);
				} catch (RuntimeException exception) {
					markOffline("Minecraft commitment response was incomplete: " + exception.getMessage());
					sendFailure(onlinePlayer, "Your commitment could not be confirmed.");
					return;
				}
				// Each optional field defaults to false or empty when absent, and an unusable
				// Discord URL is silently dropped.
				boolean alreadyCommitted = responseBody.has("alreadyCommitted")
					&& responseBody.get("alreadyCommitted").getAsBoolean();
				Optional<URI> discordUrl = responseBody.has("discordUrl")
					? parseDiscordUrl(responseBody.get("discordUrl").getAsString())
					: Optional.empty();
				boolean discordOgEligible = responseBody.has("discordOgEligible")
					&& responseBody.get("discordOgEligible").getAsBoolean();
				sendSuccess(onlinePlayer, buttonPos, alreadyCommitted, discordUrl, discordOgEligible);
			}));
	}

	private static void sendSuccess(
		class_3222 player,
		class_2338 buttonPos,
		boolean alreadyCommitted,
		Optional<URI> discordUrl,
		boolean discordOgEligible
	) {
		// The player may have left while the request ran.
		if (player == null) {
			return;
		}

		String message = alreadyCommitted
			? "You're already committed to the next Breached wipe."
			: "You're committed to the next Breached wipe!";
		player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1060), true);
		discordUrl.ifPresent(url -> sendDiscordLink(player, url, discordOgEligible));

		// The sound and the 14 particles, spread around the button's block centre (+0.5 on each
		// axis), play only for a new commitment.
		if (!alreadyCommitted && player.method_51469() instanceof class_3218 world) {
			world.method_8396(
				null,
				buttonPos,
				class_3417.field_14725.comp_349(),
				class_3419.field_15245,
				0.8F,
				1.35F
			);
			world.method_65096(
				class_2398.field_11211,
				buttonPos.method_10263() + 0.5,
				buttonPos.method_10264() + 0.5,
				buttonPos.method_10260() + 0.5,
				14,
				0.45,
				0.35,
				0.45,
				0.05
			);
		}
	}

	private static void sendDiscordLink(class_3222 player, URI url, boolean ogEligible) {
		// The text appended to the message is clickable: clicking opens the invite, and hovering
		// shows a hint. It is sent with false as the second argument, while the other messages
		// here pass true.
		class_5250 message = class_2561.method_43470(
			"Use this one-time invite to join the Breached Discord and receive "
				+ (ogEligible ? "the Next Wipe and OG roles: " : "the Next Wipe role: ")
		).method_27692(class_124.field_1080);
		message.method_10852(class_2561.method_43470("[JOIN DISCORD]")
			.method_27695(class_124.field_1075, class_124.field_1067)
			.method_27694(style -> style
				.method_10958(new class_2558.class_10608(url))
				.method_10949(new class_2568.class_10613(
					class_2561.method_43470("Open your one-time Discord invite")
						.method_27692(class_124.field_1080)
				))));
		player.method_7353(message, false);
	}

	static Optional<URI> parseDiscordUrl(String value) {
		try {
			URI url = URI.create(value);
			if (!"https".equalsIgnoreCase(url.getScheme()) || url.getHost() == null) {
				return Optional.empty();
			}
			return Optional.of(url);
		} catch (IllegalArgumentException exception) {
			return Optional.empty();
		}
	}

	private static void sendFailure(class_3222 player, String message) {
		if (player != null) {
			player.method_7353(class_2561.method_43470(message).method_27692(class_124.field_1061), true);
		}
	}

	private static Snapshot parseSnapshot(String body, boolean online) {
		return parseSnapshot(JsonParser.parseString(body).getAsJsonObject(), online);
	}

	/**
	 * wipeId, startsAt and count are required, and a missing key makes get return null, so the
	 * calls throw a RuntimeException that callers catch. startsAt must be an ISO-8601 instant that
	 * Instant.parse accepts. hasData is always true here.
	 */
	private static Snapshot parseSnapshot(JsonObject body, boolean online) {
		String wipeId = body.get("wipeId").getAsString();
		String startsAt = body.get("startsAt").getAsString();
		int committedCount = body.get("count").getAsInt();
		if (wipeId.isBlank() || committedCount < 0) {
			throw new IllegalArgumentException("Missing wipe id or count.");
		}
		long startsAtMillis;
		try {
			startsAtMillis = Instant.parse(startsAt).toEpochMilli();
		} catch (DateTimeParseException exception) {
			throw new IllegalArgumentException("Invalid wipe start timestamp.", exception);
		}
		return new Snapshot(true, online, wipeId, startsAtMillis, committedCount);
	}

	private static void applySnapshotIfPresent(JsonObject body) {
		// The snapshot is replaced only when all three keys are present and parse, otherwise the
		// current one stays.
		if (body.has("wipeId") && body.has("startsAt") && body.has("count")) {
			try {
				snapshot = parseSnapshot(body, true);
			} catch (RuntimeException ignored) {
			}
		}
	}

	private static URI endpoint(String baseUrl, String path) {
		// Surrounding spaces and every trailing slash are removed, so a base ending in "//" gains
		// a single slash from the path. Bad URI syntax throws IllegalArgumentException from
		// URI.create, and callers catch it.
		String normalized = baseUrl.trim().replaceAll("/+$", "");
		if (normalized.isBlank()) {
			throw new IllegalArgumentException("API base URL is empty.");
		}
		return URI.create(normalized + path);
	}

	private static void markOffline(String message) {
		Snapshot current = snapshot;
		// Keeps the last known data and clears only the online flag, so boards still show the
		// count while offline.
		snapshot = new Snapshot(current.hasData(), false, current.wipeId(), current.startsAtMillis(), current.committedCount());
		long now = System.currentTimeMillis();
		if (!message.equals(lastErrorMessage) || now - lastErrorLogMillis >= ERROR_LOG_INTERVAL_MILLIS) {
			LOGGER.warning(message);
			lastErrorMessage = message;
			lastErrorLogMillis = now;
		}
	}

	/**
	 * Follows causes to the deepest one and uses its class name when it has no message.
	 */
	private static String rootMessage(Throwable throwable) {
		Throwable root = throwable;
		while (root.getCause() != null) {
			root = root.getCause();
		}
		return root.getMessage() == null ? root.getClass().getSimpleName() : root.getMessage();
	}

	/**
	 * hasData is true only for snapshots from parseSnapshot, and online is false after markOffline
	 * or in empty().
	 */
	public record Snapshot(boolean hasData, boolean online, String wipeId, long startsAtMillis, int committedCount) {
		private static Snapshot empty() {
			return new Snapshot(false, false, "", 0L, 0);
		}
	}
}
