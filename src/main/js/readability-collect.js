
// Written here, appended by the build to @mozilla/readability's Readability.js (package.json) to make the asset
// static/js/Readability.js: the fields that CollectionTaskLoader's injected script reads from the parsed article
// beside Readability's own (content, title, textContent). parse(checkValue, parseRule): the check value is handed
// back as given; the article's pictures go out as their addresses joined by "|$|", each with a uuid from the app
// (offlineCollectJs.getUniqueUuid), joined by ","; no iframe to load instead and no online-card-only result.
// The app's per-site parse rule (null unless the collect config names one) is not applied.
(function () {
  var parse = Readability.prototype.parse;
  Readability.prototype.parse = function (checkValue) {
    var article = parse.call(this);
    if (article) {
      var box = new DOMParser().parseFromString(article.content, "text/html");
      var images = Array.prototype.map.call(box.getElementsByTagName("img"), function (img) { return img.src; })
          .filter(function (src) { return src; });
      article.imgString = images.join("|$|");
      article.imgUuidString = images.map(function () { return window.offlineCollectJs.getUniqueUuid(); }).join(",");
      article.checkValue = checkValue;
      article.onlyOnlineCard = false;
      article.iframeUrl = "";
    }
    return article;
  };
})();
