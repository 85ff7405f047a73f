/*
 * Turns a folder into a PdfDocument; PdfPPDService holds the one instance that the reader screens
 * and the pages map open documents with.
 */
package com.obnomex.pdf;

import com.obnomex.pdf.engine.PdfDocument;

import java.io.File;

/**
 * Opens an issue folder as a document; apps set their own (PdfPPDService.setEngineFactory) to
 * read other folder kinds as pages.
 */
public class PdfDocumentFactory {

    /** Null when the folder is no PDF issue. */
    public PdfDocument createDocument(File d) {
        try {
            return new PdfDocument(d);
        } catch (IllegalArgumentException e) {
            // Only an IllegalArgumentException becomes null; any other exception reaches the
            // caller.
            return null;
        }
    }
}
