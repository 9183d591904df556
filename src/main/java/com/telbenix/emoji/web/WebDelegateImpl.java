package com.telbenix.emoji.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telbenix.emoji.base.RainBowDelagate;

/**
 * A fragment whose whole view is a WebView; it loads the url given to create() when its view is
 * bound.
 */
public class WebDelegateImpl extends RainBowDelagate {
    private static final String ARG_URL = "url";
    private WebView mWebView;

    public static WebDelegateImpl create(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebDelegateImpl delegate = new WebDelegateImpl();
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public Object setLayout() {
        // setLayout is read twice per onCreateView, so the WebView is made only once.
        if (mWebView == null) {
            mWebView = new WebViewInitializer().initWebView(new WebView(getContext()));
        }
        return mWebView;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        WebViewHandler.getInstance().loadPage(this, getArguments().getString(ARG_URL));
    }

    public WebView getWebView() {
        return mWebView;
    }
}
