/* Reader hooks the app calls through WebView JavaScript. */
window.ZAPP = window.ZAPP || {};
window.ZAPP.setRootFontSize = function (size) {
  document.documentElement.style.fontSize = size + 'em';
};
/* The paywall: while it is on, the article shows only up to its first paragraph of text. */
window.ZAPP.showPaywall = function (show) {
  var shown = 0;
  document.querySelectorAll('body > p:not(.author)').forEach(function (p) {
    if (!p.querySelector('a') && shown++ > 0) {
      p.style.display = show ? 'none' : '';
    }
  });
};
