// Injected by ArticleDetailActivity after each page load (WebView.inject replaces APP_NAME with the
// name of the JavaScript interface). The WebView sits inside the screen's scroll view and never
// scrolls by itself, so a tap on an in-page link ("#anchor") is not followed here: the script sends
// the target's distance from the top of the page to the app, which scrolls to it.
(function () {
    if (window.peliAnchorLinksHandled) return;
    window.peliAnchorLinksHandled = true;

    document.addEventListener('click', function (event) {
        var link = event.target.closest ? event.target.closest('a[href^="#"]') : null;
        if (!link) return;
        var id = decodeURIComponent(link.getAttribute('href').substring(1));
        if (!id) return;
        var target = document.getElementById(id) || document.getElementsByName(id)[0];
        if (!target) return;
        event.preventDefault();
        var top = Math.round(target.getBoundingClientRect().top + window.pageYOffset);
        APP_NAME.elementPosition(String(top));
    }, true);
})();
