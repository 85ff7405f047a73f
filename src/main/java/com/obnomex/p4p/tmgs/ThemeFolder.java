/*
 * Reads one folder object from a Gson stream. Known keys fill the fields, while null values and
 * unknown keys are skipped, so a field the server leaves out or sends as null keeps its default.
 */
package com.obnomex.p4p.tmgs;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * A topic-monitor folder as the server lists it: {"id", "name", "active"}. A folder counts as
 * active unless the server says otherwise.
 */
public class ThemeFolder {
    public String id;
    public String name;
    public boolean active = true;

    /**
     * The reader must stand at the start of the folder object. On return it has passed the closing
     * brace. A value of the wrong JSON type, for example a string under "active", throws from the
     * reader.
     */
    public ThemeFolder(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Null is checked before the key, so {"active": null} leaves active true instead of
            // failing in nextBoolean.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
            } else if (key.equals("id")) {
                // Ids come as numbers or strings; nextString reads both.
                id = reader.nextString();
            } else if (key.equals("name")) {
                name = reader.nextString();
            } else if (key.equals("active")) {
                active = reader.nextBoolean();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
