/*
 * Contract for one detection pass over a page's pixel data; the passes are chained, each taking
 * the object list so far and returning the list the next pass gets.
 */
package com.obnomex.pdf.interactive;

import java.util.List;

/**
 * One step of InteractiveObjectDetector: gets the page data and the objects found so far, returns
 * the list the next step works on.
 */
public interface ObjectDetector {
    List<InteractiveObject> detect(int[][] data, List<InteractiveObject> found);
}
