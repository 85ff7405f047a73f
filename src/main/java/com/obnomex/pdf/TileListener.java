/*
 * PdfReaderActivity implements it and moves the work to the UI thread before touching views.
 */
package com.obnomex.pdf;

import com.obnomex.pdf.engine.TileManager;

/** Told when a page tile asked for with TileManager.getTile has been drawn. */
public interface TileListener {
    void onTileLoaded(TileManager.Tile tile, boolean fromCache);
}
