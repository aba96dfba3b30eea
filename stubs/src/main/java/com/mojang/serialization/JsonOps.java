// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps(false);
	public static final JsonOps COMPRESSED = new JsonOps(true);

	private final boolean compressed;

	protected JsonOps(boolean compressed) {
		this.compressed = compressed;
	}

	@Override
	public JsonElement empty() {
		return JsonNull.INSTANCE;
	}

	@Override
	public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
		if (input instanceof JsonObject) {
			return convertMap(outOps, input);
		}
		if (input instanceof JsonArray) {
			return convertList(outOps, input);
		}
		if (input == null || input.isJsonNull()) {
			return outOps.empty();
		}
		JsonPrimitive primitive = input.getAsJsonPrimitive();
		if (primitive.isString()) {
			return outOps.createString(primitive.getAsString());
		}
		if (primitive.isBoolean()) {
			return outOps.createBoolean(primitive.getAsBoolean());
		}
		BigDecimal value = primitive.getAsBigDecimal();
		try {
			// Whole numbers become only int or long here and fractions always double, while
			// DataFixerUpper picks the narrowest type: 5 gives createByte there but createInt
			// here, and 0.5 gives createFloat there but createDouble here.
			long whole = value.longValueExact();
			if ((int) whole == whole) {
				return outOps.createInt((int) whole);
			}
			return outOps.createLong(whole);
		} catch (ArithmeticException e) {
			return outOps.createDouble(value.doubleValue());
		}
	}

	@Override
	public DataResult<Number> getNumberValue(JsonElement input) {
		if (input instanceof JsonPrimitive primitive) {
			if (primitive.isNumber()) {
				return DataResult.success(primitive.getAsNumber());
			}
			if (primitive.isBoolean()) {
				return DataResult.success(primitive.getAsBoolean() ? 1 : 0);
			}
			if (this.compressed && primitive.isString()) {
				try {
					// This stub parses compressed string numbers as double, so "1.5" succeeds and
					// "7" yields 7.0, while DataFixerUpper uses Integer.parseInt, which rejects
					// "1.5" and yields the int 7.
					return DataResult.success(Double.parseDouble(primitive.getAsString()));
				} catch (NumberFormatException e) {
					return DataResult.error(() -> "Not a number: " + e + " " + input);
				}
			}
		}
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public JsonElement createNumeric(Number value) {
		return new JsonPrimitive(value);
	}

	@Override
	public DataResult<Boolean> getBooleanValue(JsonElement input) {
		if (input instanceof JsonPrimitive primitive) {
			if (primitive.isBoolean()) {
				return DataResult.success(primitive.getAsBoolean());
			}
			if (primitive.isNumber()) {
				return DataResult.success(primitive.getAsNumber().byteValue() != 0);
			}
		}
		return DataResult.error(() -> "Not a boolean: " + input);
	}

	@Override
	public JsonElement createBoolean(boolean value) {
		return new JsonPrimitive(value);
	}

	@Override
	public DataResult<String> getStringValue(JsonElement input) {
		if (input instanceof JsonPrimitive primitive && (primitive.isString() || primitive.isNumber() && this.compressed)) {
			return DataResult.success(primitive.getAsString());
		}
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public JsonElement createString(String value) {
		return new JsonPrimitive(value);
	}

	@Override
	public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
		if (!(list instanceof JsonArray) && list != empty()) {
			return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
		}
		JsonArray result = new JsonArray();
		if (list instanceof JsonArray array) {
			result.addAll(array);
		}
		result.add(value);
		return DataResult.success(result);
	}

	@Override
	public DataResult<JsonElement> mergeToList(JsonElement list, List<JsonElement> values) {
		if (!(list instanceof JsonArray) && list != empty()) {
			return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
		}
		JsonArray result = new JsonArray();
		if (list instanceof JsonArray array) {
			result.addAll(array);
		}
		values.forEach(result::add);
		return DataResult.success(result);
	}

	@Override
	public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
		if (!(map instanceof JsonObject) && map != empty()) {
			return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
		}
		if (!(key instanceof JsonPrimitive primitive) || !primitive.isString() && !this.compressed) {
			return DataResult.error(() -> "key is not a string: " + key, map);
		}
		JsonObject result = new JsonObject();
		if (map instanceof JsonObject object) {
			object.entrySet().forEach(entry -> result.add(entry.getKey(), entry.getValue()));
		}
		result.add(key.getAsString(), value);
		return DataResult.success(result);
	}

	@Override
	public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
		if (input instanceof JsonObject object) {
			return DataResult.success(object.entrySet().stream()
				.map(entry -> Pair.of((JsonElement) new JsonPrimitive(entry.getKey()), entry.getValue())));
		}
		return DataResult.error(() -> "Not a JSON object: " + input);
	}

	@Override
	public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
		JsonObject result = new JsonObject();
		map.forEach(entry -> result.add(entry.getFirst().getAsString(), entry.getSecond()));
		return result;
	}

	@Override
	public JsonElement createMap(Map<JsonElement, JsonElement> map) {
		JsonObject result = new JsonObject();
		map.forEach((key, value) -> result.add(key.getAsString(), value));
		return result;
	}

	@Override
	public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
		if (input instanceof JsonArray array) {
			// JsonNull elements stay JsonNull here, while DataFixerUpper turns them into Java
			// null.
			return DataResult.success(array.asList().stream().map(e -> e == null ? JsonNull.INSTANCE : e));
		}
		return DataResult.error(() -> "Not a json array: " + input);
	}

	@Override
	public JsonElement createList(Stream<JsonElement> input) {
		JsonArray result = new JsonArray();
		input.forEach(result::add);
		return result;
	}

	@Override
	public JsonElement remove(JsonElement input, String key) {
		if (input instanceof JsonObject object) {
			JsonObject result = new JsonObject();
			object.entrySet().stream().filter(entry -> !entry.getKey().equals(key)).forEach(entry -> result.add(entry.getKey(), entry.getValue()));
			return result;
		}
		return input;
	}

	@Override
	public boolean compressMaps() {
		return this.compressed;
	}

	@Override
	public String toString() {
		return "JSON";
	}
}
