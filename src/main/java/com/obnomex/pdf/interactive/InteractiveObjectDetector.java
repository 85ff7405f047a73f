/*
 * Creates interactive objects, either by running a chain of detectors over a two-dimensional int
 * grid or by parsing their JSON form. In detect, each detector receives the list returned by the
 * one before it and returns the list handed to the next one. Detector order therefore decides what
 * later detectors see.
 */
package com.obnomex.pdf.interactive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnomex.pdf.interactive.crossword.CrosswordObject;

public class InteractiveObjectDetector {

    protected ObjectDetector[] detectors;

    public InteractiveObjectDetector(ObjectDetector... detectors) {
        this.detectors = detectors;
    }

    public List<InteractiveObject> detect(int[][] data) {

        // Having no detectors is an error rather than an empty result.
        if (detectors == null || detectors.length == 0) {
            throw new IllegalStateException("Not configured for InteractiveObject detection");
        }

        List<InteractiveObject> l = new ArrayList<InteractiveObject>();
        for (int i=0; i<detectors.length; i++) {
            l = detectors[i].detect(data, l);
        }
        return l;
    }

    public List<InteractiveObject> parse(JSONArray data) {
        try {
            List<InteractiveObject> r = new ArrayList<InteractiveObject>();

            for (int i=0; i<data.length(); i++) {
                JSONObject ioData = data.getJSONObject(i);
                String ioType = ioData.optString("type", "");
                // A missing or unknown type falls back to BOX, matching the base constructor's
                // rule.
                InteractiveObject.ObjectType ot = ioType.equals("CROSSWORD") ? InteractiveObject.ObjectType.CROSSWORD : InteractiveObject.ObjectType.BOX;
                InteractiveObject io = null;

                switch (ot) {
                    case CROSSWORD: io = new CrosswordObject(ioData); break;
                    default: io = new BoxObject(ioData); break;
                }

                r.add(io);
            }
            return r;
        } catch (Throwable e) {
            // One bad entry discards the whole result: an empty list is returned even when earlier
            // entries parsed.
            e.printStackTrace();
            return new ArrayList<InteractiveObject>();
        }
    }

}
