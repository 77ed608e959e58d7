// Page functions the app calls through javascript: URLs (VexManualWebClient).
var namedSizes = { small: 85, medium: 100, large: 120, xlarge: 140 };
var currentSize = 100;

function applyFontSize() {
  document.body.style.fontSize = currentSize + '%';
}

// Accepts a name (small, medium, large, xlarge), a percentage, or a scale factor such as 1.2.
function setFontSize(size) {
  var s = String(size).toLowerCase();
  var n = parseFloat(s);
  if (namedSizes[s]) {
    currentSize = namedSizes[s];
  } else if (!isNaN(n) && n > 0) {
    currentSize = n <= 5 ? n * 100 : n;
  }
  applyFontSize();
}

function increaseFontSize() {
  currentSize += 10;
  applyFontSize();
}

function decreaseFontSize() {
  if (currentSize > 50) currentSize -= 10;
  applyFontSize();
}

function scrollToId(id) {
  var e = document.getElementById(id);
  if (e) e.scrollIntoView();
}

function scrollToPos(pos) {
  window.scrollTo(0, parseInt(pos, 10) || 0);
}

function androidGetScrollPos(sdk) {
  if (window.androidHandler) androidHandler.jsSetScrollPoint(window.scrollX, window.scrollY);
}

function androidTestBridge(sdk) {
  if (window.androidHandler) androidHandler.jsTestBridge();
}
