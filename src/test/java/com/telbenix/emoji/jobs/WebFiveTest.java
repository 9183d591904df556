/*
 * Checks, under Robolectric, that a freshly signed-in user who taps the privacy row reaches a
 * WebFiveActivity that shows its title, loads the privacy page, keeps followed links inside its
 * own WebView and closes on back.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.WebFiveActivity;

import org.junit.Test;

/** The web page screen (WebFiveActivity), opened from the account page's privacy row. */
public class WebFiveTest extends JobTest {

    /** Shows the title, loads the page, keeps links inside, and back closes it. */
    @Test
    public void webPage() {
        startApp();
        login(newPhone());
        tap("用户协议与隐私政策");
        activity = follow(activity);
        assertTrue(activity instanceof WebFiveActivity);
        assertEquals("用户协议与隐私政策", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        WebView web = view(R.id.wb_content);
        String appName = activity.getString(R.string.app_name);
        assertEquals("http://privacy.app.example/html/privacy8.html?key=" + appName, shadowOf(web).getLastLoadedUrl());
        // A true return means the client took the link over; the next assertion proves that it
        // loaded the link in this same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "html/next.html"));
        assertEquals(server.url() + "html/next.html", shadowOf(web).getLastLoadedUrl());
        tap("返回");
        assertTrue(activity.isFinishing());
    }
}
