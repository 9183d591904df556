package com.telbenix.emoji.web;

/**
 * Loads pages into the WebView of a WebDelegateImpl.
 */
public class WebViewHandler {
    private static final WebViewHandler INSTANCE = new WebViewHandler();

    public static WebViewHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The delegate's view must exist, i.e. it has been created by its container.
     */
    public void loadPage(WebDelegateImpl delegate, String url) {
        delegate.getWebView().loadUrl(url);
    }
}
