package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.MyCollectionFragment;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.utils.SPUtils;

import org.junit.Test;

import java.net.URL;

/** My collections and my records from the account page. */
public class MyCollectionTest extends JobTest {

    /** A collected case is listed under 我的收藏, opens the article page, and then shows under 我的记录. */
    @Test
    public void collectionsAndRecords() throws Exception {
        startApp();
        login(newPhone());
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        new URL(server.url() + "case/collect?id=c2&token=" + token).openStream().close();
        tap("我的收藏");
        waitForTop(MyCollectionFragment.class);
        assertEquals("我的收藏", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        tap("如何自然地要微信");
        waitForTop(WebViewFragment.class);
        assertEquals("c2", top().getArguments().getString("id"));
        back();
        back();
        tap("我的记录");
        waitForTop(MyCollectionFragment.class);
        waitForText("如何自然地要微信");
    }
}
