/*
 * Stand-in for Airship (com.urbanairship:urbanairship-core), which no registry here serves: one JSON
 * value of a JsonMap, read with a fallback when it is not of the asked type.
 */
package com.urbanairship.json;

import org.json.JSONObject;

public class JsonValue {

    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    /** Strings, numbers, booleans and JsonMaps are kept; anything else, and null, give NULL. */
    public static JsonValue wrapOpt(Object value) {
        // Airship's wrapOpt also wraps lists, maps, arrays and org.json objects, which give NULL
        // here.
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JsonMap)
            return new JsonValue(value);
        return NULL;
    }

    /** The string, or "" when the value is not a string. */
    public String optString() {
        return value instanceof String ? (String) value : "";
    }

    public float getFloat(float defaultValue) {
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    @Override
    public String toString() {
        if (value == null)
            return "null";
        return value instanceof String ? JSONObject.quote((String) value) : value.toString();
    }
}
