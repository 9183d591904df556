/*
 * Covers the home tab, both on a first run through the splash and its agreement dialog and on
 * later runs started with startApp. The home list is a RecyclerView of six rows, read through
 * row(), which scrolls each row into place before fetching its holder. Banner pages are reached
 * through pager() and tapBanner(). Results are checked through started intents, through the last
 * URL loaded by the WebView that webView() finds, and through the values the index/info reply
 * saved in SPUtils.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.video.PLVideoViewNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home page and its banner. */
public class HomeTest extends JobTest {

    /** First run: help video dialog to the player; banner, search row with counts, menu, category rows; index/info saved. */
    @Test
    public void home() {
        Activity splash = launchSplash();
        tap(dialog(), "同意");
        // follow(splash) yields the activity the splash moved on to, which the view helpers then
        // read from.
        activity = follow(splash);
        settle();
        // Among every dialog shown so far, picks one that is still showing and holds the play
        // button.
        Dialog help = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.flt_play) != null).findFirst().get();
        click(help.findViewById(R.id.flt_play));
        assertEquals(PLVideoViewNewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(help.isShowing());

        RecyclerView list = view(R.id.recyclerView);
        // Of the six rows, index 1 holds the counts, 2 the menu and 3 to 5 the three categories
        // checked below; row 0 is not asserted.
        waitFor("home rows", () -> list.getAdapter().getItemCount() == 6);
        // The banner's pager holds three pages.
        assertEquals(3, pager().getAdapter().getCount());
        assertTrue(((TextView) row(list, 1).findViewById(R.id.tv_total_num)).getText().toString().matches("当前话术库共有\\d+条"));
        assertTrue(((TextView) row(list, 1).findViewById(R.id.tv_add_num)).getText().toString().matches("昨日已更新\\d+条"));
        assertTrue(row(list, 2).findViewById(R.id.img_speech_option_1).hasOnClickListeners());
        String[] names = {"开场白", "聊天进阶", "表白挽回"};
        int[] childs = {4, 3, 3};
        for (int i = 0; i < 3; i++) {
            View category = row(list, 3 + i);
            assertEquals(names[i], ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(childs[i], ((RecyclerView) category.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
        assertEquals("初次搭讪", ((TextView) ((RecyclerView) row(list, 3).findViewById(R.id.recycler_view))
                .getChildAt(0).findViewById(R.id.tv_verbal_trick_child)).getText().toString());

        // With an empty default, the wait passes only once the index/info reply has stored a
        // value.
        waitFor("index/info", () -> !"".equals(SPUtils.get(activity, CONFIG_COW.WECHAT, "")));
        assertEquals("kefu_wx001", SPUtils.get(activity, CONFIG_COW.WECHAT, ""));
        assertEquals("支付成功，请添加客服微信领取福利", SPUtils.get(activity, CONFIG_COW.PAY_SUCCESS_MSG, ""));
        assertEquals("每周一统一处理提现，满10元可提", SPUtils.get(activity, CONFIG_COW.ANGENY_APPLY_HINT, ""));
    }

    /** A type 0 banner opens the article page for its id, a type 3 banner its url. */
    @Test
    public void bannerTap() {
        startApp();
        waitFor("banner", () -> view(R.id.banner) != null && pager().getAdapter() != null);
        tapBanner(0);
        waitForTop(WebViewFragment.class);
        assertEquals("文章详情", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        // A type 0 banner's id, c1, is appended to the article URL.
        assertEquals(CONFIG_COW.ARTICLE_URL + "c1", shadowOf((WebView) webView(activity.getWindow().getDecorView())).getLastLoadedUrl());
        back();
        tapBanner(1);
        waitForTop(WebViewFragment.class);
        assertEquals(server.url() + "html/activity.html", shadowOf((WebView) webView(activity.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private ViewPager pager() {
        // The pager is taken to be the banner view's first child.
        return (ViewPager) ((ViewGroup) view(R.id.banner)).getChildAt(0);
    }

    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the row
        // is scrolled in and the layout settled first.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapBanner(int page) {
        ViewPager pager = pager();
        // Jumping without smooth scrolling moves scrollX at once.
        pager.setCurrentItem(page, false);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays pages side by side, so the child whose left edge equals the scroll
            // offset is the page in view.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                click(pager.getChildAt(i));
                return;
            }
        }
        // Reached when no laid-out child sits at the offset.
        fail("banner page " + page + " not shown");
    }

    private View webView(View view) {
        // Depth-first search; isShown() skips WebViews that are hidden, and null comes back when
        // none is shown.
        if (view instanceof WebView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
