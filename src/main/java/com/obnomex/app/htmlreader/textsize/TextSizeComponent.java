/*
 * Component view that inject casts to, receiving the text size fragment to fill.
 */
package com.obnomex.app.htmlreader.textsize;

public interface TextSizeComponent {

    void injectTextSizeFragment(TextSizeFragment fragment);
}
