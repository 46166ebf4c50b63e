// Shared by the chapter pages: the reader calls changeStyle() and buildDivHtml(), and the
// "webview" bridge tells the theme when a page loads.
function changeStyle(style) {
  document.body.className = (style == "1") ? "night" : "";
}

function buildDivHtml(html) {
  var div = document.createElement("div");
  div.className = "extra";
  div.innerHTML = html;
  document.body.appendChild(div);
}

window.onload = function () {
  if (window.webview) changeStyle(webview.getStyleType());
};
