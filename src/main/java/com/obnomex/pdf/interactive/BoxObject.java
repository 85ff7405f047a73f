/*
 * Plain rectangular interactive object. It is built from JSON by the base class, adds no spec
 * data, and its hash uses only the type and corner coordinates.
 */
package com.obnomex.pdf.interactive;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxObject extends InteractiveObject {

    public BoxObject(JSONObject data) throws JSONException {
        super(data);
    }

    @Override
    protected JSONObject buildSpecData() {
        return null;
    }

    @Override
    public String computeHash() {
        // For example, a BOX at 10,20 to 110,220 gives "io_BOX_10_20_110_220".
        return "io_" + typeName(type) + "_" + x1 + "_" + y1 + "_" + x2 + "_" + y2;
    }
}
