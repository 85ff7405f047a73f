/*
 * Crossword area read from JSON that keeps the nested specData object as given. The same object is
 * returned both for writing the object out and for reading it.
 */
package com.obnomex.pdf.interactive.crossword;

import com.obnomex.pdf.interactive.InteractiveObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crossword area of a page; its spec data (the puzzle's own data) travels with it and is what
 * gets written to its file.
 */
public class CrosswordObject extends InteractiveObject {

    protected JSONObject specData;

    public CrosswordObject(JSONObject data) throws JSONException {
        super(data);
        // optJSONObject gives null when the key is missing or is not an object, so specData may be
        // null.
        specData = data.optJSONObject("specData");
    }

    @Override
    protected JSONObject buildSpecData() {
        return specData;
    }

    @Override
    public JSONObject getSpecData() {
        return specData;
    }

    @Override
    public String computeHash() {
        // Depends only on type and corners, so two crosswords of the same type in the same place
        // share a hash; corners (10,20)-(110,220) give io_<type name>_10_20_110_220.
        return "io_" + typeName(type) + "_" + x1 + "_" + y1 + "_" + x2 + "_" + y2;
    }
}
