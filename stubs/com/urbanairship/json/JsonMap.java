/*
 * Stand-in for Airship (com.urbanairship:urbanairship-core), which no registry here serves: a JSON
 * object of named JsonValues, as the colour parsing of the layout helpers reads it.
 */
package com.urbanairship.json;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonMap {

    private final Map<String, JsonValue> map;

    public JsonMap(Map<String, JsonValue> map) {
        this.map = map == null ? new LinkedHashMap<String, JsonValue>() : new LinkedHashMap<>(map);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /** The value under key, or JsonValue.NULL when there is none. */
    public JsonValue opt(String key) {
        JsonValue value = map.get(key);
        return value == null ? JsonValue.NULL : value;
    }

    @Override
    public String toString() {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, JsonValue> entry : map.entrySet()) {
            if (json.length() > 1)
                json.append(',');
            json.append(JSONObject.quote(entry.getKey())).append(':').append(entry.getValue());
        }
        return json.append('}').toString();
    }
}
