// Stand-in for Minecraft's ServerChunkManager (class_3215): only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

// Loaded chunks live in the world; this keeps the tickets that hold chunks and the positions marked for client sync.
public class class_3215 extends class_2802 {
	public record Ticket(class_3230 type, class_1923 pos, int radius, long[] remaining) {
	}

	private final class_3218 world;
	private final List<Ticket> tickets = new ArrayList<>();
	public final List<class_2338> standinMarkedForUpdate = new ArrayList<>();

	public class_3215(class_3218 world) {
		this.world = world;
	}

	@Override
	public class_2818 method_21730(int chunkX, int chunkZ) {
		return this.world.standinLoadedChunk(chunkX, chunkZ);
	}

	@Override
	public boolean method_12123(int chunkX, int chunkZ) {
		return this.world.method_8393(chunkX, chunkZ);
	}

	// Block changes would be sent to watching clients; the position is recorded instead.
	public void method_14128(class_2338 pos) {
		this.standinMarkedForUpdate.add(pos.method_10062());
	}

	public void method_66009(class_3230 type, class_1923 pos, int radius) {
		this.tickets.add(new Ticket(type, pos, radius, new long[] {type.comp_3174()}));
		// Only the centre chunk loads, whatever the radius; the game loads every chunk the radius
		// reaches.
		this.world.method_8497(pos.field_9181, pos.field_9180);
	}

	// Adds the ticket and loads the chunk; the future is complete at once because loading is immediate here.
	public CompletableFuture<?> method_72267(class_3230 type, class_1923 pos, int radius) {
		method_66009(type, pos, radius);
		return CompletableFuture.completedFuture(this.world.method_8497(pos.field_9181, pos.field_9180));
	}

	public void method_66010(class_3230 type, class_1923 pos, int radius) {
		this.tickets.removeIf(ticket -> ticket.type() == type && ticket.pos().equals(pos) && ticket.radius() == radius);
	}

	// The generator a world preset names for this dimension; vanilla overworld noise settings until set.
	private class_2794 standinChunkGenerator = new class_3754(new class_6880.class_6883<>(class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("worldgen/noise_settings")), class_2960.method_60656("overworld")), new class_5284()));

	// getChunkGenerator
	public class_2794 method_12129() {
		return this.standinChunkGenerator;
	}

	public void standinSetChunkGenerator(class_2794 generator) {
		this.standinChunkGenerator = generator;
	}

	public List<Ticket> standinTickets() {
		return this.tickets;
	}

	// Tickets with an expiry count down once per tick and are dropped at zero.
	void standinTick() {
		Iterator<Ticket> iterator = this.tickets.iterator();
		while (iterator.hasNext()) {
			Ticket ticket = iterator.next();
			if (ticket.type().comp_3174() > 0L && --ticket.remaining()[0] <= 0L) {
				iterator.remove();
			}
		}
	}
}
