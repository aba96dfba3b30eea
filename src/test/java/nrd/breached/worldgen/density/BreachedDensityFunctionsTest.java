/*
 * Reads each bundled world preset and its noise settings from the classpath, then decodes the
 * custom density functions found there through the registered codec. Before decoding, inputs and
 * noises are turned into constants, and each function is sampled at the preset's half-width. A
 * second test gives the codec a boundary blend whose radii are out of order and checks the error
 * text.
 */
package nrd.breached.worldgen.density;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_52;
import net.minecraft.class_5819;
import net.minecraft.class_6910;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

import nrd.breached.TestServer;

class BreachedDensityFunctionsTest {
	/**
	 * Sampling point whose components carry the interface's accessor names, so the record alone
	 * implements it; each probe passes three block coordinates.
	 */
	private record Pos(int comp_371, int comp_372, int comp_373) implements class_6910.class_6912 {
	}

	/**
	 * Each preset names its own noise settings; their Breached functions, with constant inputs and
	 * flat noise, decode through the registered codecs and shape the border of the preset's size.
	 */
	@Test
	void presetsNameTheirNoiseSettingsWhoseBoundaryFunctionsDecodeAndShapeTheBorder() throws Exception {
		TestServer.initialize();
		// Half-widths are matched by index with the sizes, so a medium preset is probed 750 blocks
		// from the origin.
		int[] halves = {500, 750, 1000};
		String[] sizes = {"small", "medium", "large"};
		for (String terrain : new String[] {"vanilla", "island", "mountain"}) {
			for (int i = 0; i < sizes.length; i++) {
				String name = terrain + "_" + sizes[i];
				JsonObject overworld = read("worldgen/world_preset/" + name).getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld");
				assertEquals("breached:" + name, overworld.getAsJsonObject("generator").get("settings").getAsString());
				JsonObject router = read("worldgen/noise_settings/" + name).getAsJsonObject("noise_router");
				// The terrain part is read along the same argument, argument2, argument, argument
				// path for every preset, so each noise_settings file must keep that nesting.
				JsonElement terrainDensity = router.getAsJsonObject("final_density").getAsJsonObject("argument").getAsJsonObject("argument2")
					.getAsJsonObject("argument").get("argument");
				int half = halves[i];
				switch (terrain) {
					case "vanilla" -> assertEquals("minecraft:overworld/sloped_cheese", terrainDensity.getAsString());
					case "island" -> {
						class_6910 island = decode(terrainDensity);
						assertInstanceOf(IslandBoundaryDensityFunction.class, island);
						// With input 1 and flat noise, the island function gives 1 at the origin
						// and falls below zero at the half-width at y 100, but still gives 1 at
						// that x at y 40.
						assertEquals(1.0D, island.method_40464(new Pos(0, 100, 0)));
						assertTrue(island.method_40464(new Pos(half, 100, 0)) < 0.0D);
						assertEquals(1.0D, island.method_40464(new Pos(half, 40, 0)));
						class_6910 continents = decode(router.get("continents"));
						// Continents are probed along z: they fall to -0.6 at the half-width and
						// stay at 1 at the origin.
						assertEquals(-0.6D, continents.method_40464(new Pos(0, 64, half)), 1.0E-9D);
						assertEquals(1.0D, continents.method_40464(new Pos(0, 64, 0)));
					}
					default -> {
						class_6910 mountain = decode(terrainDensity);
						assertInstanceOf(MountainBoundaryDensityFunction.class, mountain);
						// Mountain presets raise the border instead of cutting it: 1 at the origin
						// and above 2 at -half on x. Their erosion decodes to a boundary blend.
						assertEquals(1.0D, mountain.method_40464(new Pos(0, 150, 0)));
						assertTrue(mountain.method_40464(new Pos(-half, 150, 0)) > 2.0D);
						assertInstanceOf(BoundaryBlendDensityFunction.class, decode(router.get("erosion")));
					}
				}
			}
		}
		for (int tier = 1; tier <= 5; tier++) {
			// Each chest table from tier 1 to 5 must yield at least one stack from a random seeded
			// with its tier number.
			class_52 table = class_52.standinGet(class_5321.method_29179(class_7924.field_50079, class_2960.method_60655("breached", "chests/tier_" + tier)));
			assertFalse(table.standinGenerate(class_5819.method_43049(tier)).isEmpty());
		}
	}

	@Test
	void ringsThatCannotBeOrderedAreRefused() {
		TestServer.initialize();
		JsonObject json = JsonParser.parseString("{\"type\":\"breached:boundary_blend\",\"input\":1,\"shape_noise\":0,\"detail_noise\":0,"
			+ "\"inner_radius\":500,\"outer_radius\":400,\"shape_variation\":0,\"detail_variation\":0,\"shape_exponent\":4,"
			+ "\"hard_border_radius\":800,\"hard_border_fade\":32,\"target\":-1}").getAsJsonObject();
		// outer_radius 400 is below inner_radius 500, so parsing fails with the radius-order
		// message.
		assertTrue(class_6910.field_37059.parse(JsonOps.INSTANCE, json).error().orElseThrow().message()
			.contains("outer_radius must be greater than inner_radius"));
	}

	/**
	 * Inputs and noises become constants (input 1, noise 0), since only Breached types and plain
	 * numbers decode here.
	 */
	private static class_6910 decode(JsonElement element) {
		JsonObject json = element.getAsJsonObject().deepCopy();
		// Only top-level keys change: input becomes 1.0 and any key ending in _noise becomes 0.0,
		// while nested values are left as written.
		for (String key : json.keySet().toArray(new String[0])) {
			if (key.equals("input")) {
				json.addProperty(key, 1.0D);
			} else if (key.endsWith("_noise")) {
				json.addProperty(key, 0.0D);
			}
		}
		return class_6910.field_37059.parse(JsonOps.INSTANCE, json).result().orElseThrow();
	}

	private static JsonObject read(String path) throws Exception {
		try (InputStreamReader reader = new InputStreamReader(
			BreachedDensityFunctionsTest.class.getResourceAsStream("/data/breached/" + path + ".json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}
}
