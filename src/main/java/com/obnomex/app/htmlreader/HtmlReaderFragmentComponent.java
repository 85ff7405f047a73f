package com.obnomex.app.htmlreader;

/**
 * The object returned by generatedComponent is cast to this type in inject, so it must implement
 * it.
 */
public interface HtmlReaderFragmentComponent {
  /**
   * Injects the dependencies into the {@link HtmlReaderFragment}.
   */
  void injectHtmlReaderFragment(HtmlReaderFragment htmlReaderFragment);
}
