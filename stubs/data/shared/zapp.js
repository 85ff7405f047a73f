/* Reader hooks the app calls through WebView JavaScript. */
window.ZAPP = window.ZAPP || {};
window.ZAPP.setRootFontSize = function (size) {
  document.documentElement.style.fontSize = size + 'em';
};
