/*
 * Shows a web page in an in-app WebView with a title bar and a back button. Launch packs the page
 * URL and title into the Intent extras, and initView reads them back, sets up the WebView through
 * WebViewInitializer and loads the URL.
 */
package com.telbenix.emoji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.web.WebViewInitializer;

public class WebFiveActivity extends Activity {
    private TextView tv_topbar_title;
    private LinearLayout lt_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
    }

    /**
     * initView reads both values from getExtras(), so the activity should be started with these
     * extras, as this method does.
     */
    public static void Launch(Context from, String webUrl, String title) {
        Intent intent = new Intent(from, WebFiveActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("title", title);
        from.startActivity(intent);
    }

    public void initView() {
        lt_back = (LinearLayout) findViewById(R.id.lt_back);
        tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
        String webUrl = getIntent().getExtras().getString("webUrl");
        String title = getIntent().getExtras().getString("title");
        tv_topbar_title.setText(title);
        WebView webView = (WebView) findViewById(R.id.wb_content);
        // The WebView returned by the initializer replaces the found one and is the one configured
        // below.
        webView = new WebViewInitializer().initWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(webUrl);
        lt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebFiveActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
