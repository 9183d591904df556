package com.telbenix.emoji.web;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Applies the settings the app's pages need and keeps every navigation inside the WebView.
 */
public class WebViewInitializer {

    public WebView initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // A WebViewClient that does not override loading keeps links in this WebView.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
