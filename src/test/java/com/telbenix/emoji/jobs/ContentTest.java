/*
 * Drives the content menus of the home page: the case lists and their classify popup, the 精选绝招
 * page, the FM audio player, video lists and likes, signature copying, the article web page with
 * its collect toggle, and the member checks in front of VIP cases. Failure paths are made by
 * pointing the API host at the server's html/ path, whose answers the assertions expect the app
 * not to read, or at a closed loopback port from refusedHost. Private helpers find list rows by
 * text, search a popup's views, call the pull-to-refresh listener directly and read the web view
 * and collect icon of the fragment on top.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.Rainbow;
import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.MainFiveActivity;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.OpenMemberFragment;
import com.telbenix.emoji.fragment.PersonSignFragment;
import com.telbenix.emoji.fragment.UserLoginFragment;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.fragment.article.ArticleTeachFragment;
import com.telbenix.emoji.fragment.article.SchoolPracticeFragment;
import com.telbenix.emoji.fragment.audio.FMListFragment;
import com.telbenix.emoji.fragment.video.VideoHomeFragment;
import com.telbenix.emoji.video.MP3PlayFragment;
import com.telbenix.emoji.web.WebDelegateImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Cases, 精选绝招, audio, video, signatures and the article page, with their list and member rules. */
public class ContentTest extends JobTest {

    /** Case tabs, one list per tab, the 全部分类 popup, and a free case to its article page. */
    @Test
    public void cases() {
        startApp();
        tap(R.id.img_speech_option_1);
        waitForTop(ArticleTeachFragment.class);
        waitForText("第一次约会聊什么");
        tab("恋爱技巧");
        waitForText("聊天三原则");
        tap(R.id.img_tab_more);
        // The popup's content is outside the activity's decor view, so textIn searches it
        // directly; unlike find it does not skip views that are not shown.
        click(textIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "情感故事"));
        tap("从网友到恋人");
        waitForTop(WebViewFragment.class);
        // The article page loads ARTICLE_URL followed by the case id.
        assertEquals(CONFIG_COW.ARTICLE_URL + "c15", shadowOf(web()).getLastLoadedUrl());
    }

    /** 精选绝招 shows the case list alone under its own top bar, whose back returns home. */
    @Test
    public void jueji() {
        startApp();
        tap(R.id.img_speech_option_4);
        waitForTop(SchoolPracticeFragment.class);
        waitForText("如何自然地要微信");
        assertEquals("精选绝招", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        tap("返回");
        waitForText("开场白");
    }

    /** 音频 lists the FMs; an item opens MP3PlayFragment, which plays its audio. */
    @Test
    public void audio() {
        // Registering the mp3 URL lets ShadowMediaPlayer prepare it, with a 1000 ms duration and
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "files/r2.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        startApp();
        tap(R.id.img_speech_option_2);
        waitForTop(FMListFragment.class);
        tap("放下与成长");
        waitForTop(MP3PlayFragment.class);
        // 暂停 only appears once playback has started, and tapping it turns the button back to 播放.
        waitForText("暂停");
        assertEquals("放下与成长", ((TextView) view(R.id.tv_title)).getText().toString());
        tap("暂停");
        waitForText("播放");
    }

    /** Video tabs and lists; a logged-in like counts on the server; a free video plays. */
    @Test
    public void video() {
        startApp();
        login(newPhone());
        tap("首页");
        tap(R.id.img_speech_option_3);
        waitForTop(VideoHomeFragment.class);
        tab("约会指南");
        waitForText("约会穿搭");
        tab("聊天技巧");
        View row = row("开场白三招");
        // The count is read before liking so the successful like can be checked as exactly one
        // more.
        int likes = Integer.parseInt(((TextView) row.findViewById(R.id.tv_goods)).getText().toString());
        // With the html/ host the like's answer cannot be read; the test waits until no dialog
        // shows, then likes again against the real host and expects only that second like to
        // count.
        Rainbow.setApiHost(server.url() + "html/");
        click(row.findViewById(R.id.lt_like));
        waitFor("the unreadable answer", () -> dialog() == null);
        Rainbow.setApiHost(server.url());
        click(row.findViewById(R.id.lt_like));
        waitForText(String.valueOf(likes + 1));
        tap("开场白三招");
        Activity player = follow(activity);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(server.url() + "files/v1.mp4", video.getVideoURIString());
        // The player activity must be given the video's file URL and be in the started state.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    /** 最美签名 opens the sign tabs; a row's 复制 puts its text on the clipboard; a refresh whose answer does not parse, or that cannot connect, stops its spinner. */
    @Test
    public void signatures() throws Exception {
        startApp();
        tap("最美签名");
        waitForTop(PersonSignFragment.class);
        waitForText("有些人，走着走着就散了");
        tab("励志");
        click(row("每天进步一点点").findViewById(R.id.img_copy));
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("每天进步一点点", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The row's grandparent is the SwipeRefreshLayout holding the sign list.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) row("每天进步一点点").getParent().getParent();
        Rainbow.setApiHost(server.url() + "html/");
        // The spinner is turned on by hand, as a real pull would, so the test can see the failed
        // refresh turn it off.
        swipe.setRefreshing(true);
        pull(swipe);
        waitFor("the unparsed page", () -> "加载失败".equals(toast()));
        Rainbow.setApiHost(refusedHost());
        swipe.setRefreshing(true);
        pull(swipe);
        waitFor("the failed refresh", () -> !swipe.isRefreshing());
    }

    /** A case page loads its url and the collect state; collect and cancel change it on the server. */
    @Test
    public void articlePage() {
        startApp();
        login(newPhone());
        tap("首页");
        tap(R.id.img_speech_option_4);
        // Three rounds: not collected, collected after the first tap, not collected after the
        // second; row 0 is reopened each round so the state comes back from the server.
        for (int state : new int[]{R.drawable.icon_collect, R.drawable.icon_collected, R.drawable.icon_collect}) {
            tapRow(0);
            waitForTop(WebViewFragment.class);
            assertEquals(CONFIG_COW.ARTICLE_URL + "c1", shadowOf(web()).getLastLoadedUrl());
            waitFor("collect state", () -> collectIcon() == state);
            tap(R.id.img_collect);
            waitFor("the answer", () -> collectIcon() != state);
            back();
        }
    }

    /** Types 3 and 1 (nothing in the app opens them): a question loads; an unknown one shows the server's message. */
    @Test
    public void questionAndPlainPages() {
        startApp();
        ((MainFiveActivity) activity).start(WebViewFragment.newInstance("q1", CONFIG_COW.QUESTION_DETAIL_URL + "q1", "问题详情", 3));
        waitForText("问题详情");
        assertEquals(CONFIG_COW.QUESTION_DETAIL_URL + "q1", shadowOf(web()).getLastLoadedUrl());
        settle();
        // A known question leaves no toast; an unknown id below makes the server's message the
        // toast.
        assertEquals(null, toast());
        ((MainFiveActivity) activity).start(WebViewFragment.newInstance("zz", CONFIG_COW.QUESTION_DETAIL_URL + "zz", "问题详情", 3));
        waitFor("the server's message", () -> toast() != null);
        ((MainFiveActivity) activity).start(WebViewFragment.newInstance("", server.url() + "html/page.html", "页面", 1));
        assertEquals(server.url() + "html/page.html", shadowOf(web()).getLastLoadedUrl());
        // A type 1 page has no collect button.
        assertEquals(null, view(R.id.img_collect));
    }

    /** Collect without login says 未登录 and changes nothing. */
    @Test
    public void collectNeedsLogin() {
        startApp();
        tap(R.id.img_speech_option_4);
        tapRow(0);
        waitForTop(WebViewFragment.class);
        tap(R.id.img_collect);
        assertEquals("未登录", toast());
        // The icon stays uncollected after the refused collect.
        assertEquals(R.drawable.icon_collect, collectIcon());
    }

    /** Member check: from row 3 login first; a VIP case prompts a non-VIP to open member; a VIP opens it. */
    @Test
    public void caseMemberCheck() {
        startApp();
        tap(R.id.img_speech_option_4);
        // Row 3 is a VIP case; without login the app asks for login instead of opening it.
        tapRow(3);
        assertEquals("请先登录", toast());
        back();
        String phone = newPhone();
        login(phone);
        tap("首页");
        tap(R.id.img_speech_option_4);
        tapRow(3);
        assertTrue(dialogTexts().contains("会员专享"));
        tap(dialog(), "确定");
        waitForTop(OpenMemberFragment.class);
        // Two backs leave the member page and the case list.
        back();
        back();
        // Visiting the account tab after the server grants VIP makes the app ask user/info again
        // and learn it, shown by the VIP text.
        server.setVip(phone, true);
        tap("个人中心");
        waitFor("VIP learnt", () -> texts().contains("VIP："));
        tap("首页");
        tap(R.id.img_speech_option_4);
        tapRow(3);
        waitForTop(WebViewFragment.class);
    }

    /** Liking a video without login opens the login page. */
    @Test
    public void videoLikeNeedsLogin() {
        startApp();
        tap(R.id.img_speech_option_3);
        click(row("开场白三招").findViewById(R.id.lt_like));
        waitForTop(UserLoginFragment.class);
    }

    /** Each list: an unreadable page 2 is asked again on retry; a page shorter than pageSize ends with 没有更多了;
     *  a pull that fails to connect, with a scroll before the answer, stops and says so; a pull reloads page 1 without doubles. */
    @Test
    public void listsEndAndRefresh() throws Exception {
        String refused = refusedHost();
        startApp();
        // Each menu is paired with its full row count: page 1 brings 10 rows, so a count of 12 or
        // 11 means page 2 brings 2 or 1 rows and ends the list.
        for (int[] menu : new int[][]{{R.id.img_speech_option_4, 12}, {R.id.img_speech_option_2, 11}, {R.id.img_speech_option_3, 12}}) {
            tap(menu[0]);
            waitFor("page 1", () -> rows() == 10);
            RecyclerView list = view(R.id.recycler_view);
            // With the html/ host page 2 cannot be read; scrolling to the end inside the condition
            // keeps asking for more until the retry footer appears.
            Rainbow.setApiHost(server.url() + "html/");
            waitFor("the failed page", () -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return find("加载失败，点击重试") != null;
            });
            Rainbow.setApiHost(server.url());
            // The real host is back before the retry, so the same page 2 is asked again and
            // succeeds.
            tap("加载失败，点击重试");
            waitFor("the end", () -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return find("没有更多了") != null;
            });
            assertEquals(menu[1], rows());
            list.scrollToPosition(0);
            settle();
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
            // The pull goes to a closed port, the list is scrolled before its answer arrives, and
            // the host is restored only after the request is sent; the spinner must still stop
            // with 加载失败.
            Rainbow.setApiHost(refused);
            swipe.setRefreshing(true);
            refreshListener(swipe).onRefresh();
            list.scrollBy(0, list.getHeight());
            settle();
            Rainbow.setApiHost(server.url());
            waitFor("the failed pull", () -> !swipe.isRefreshing());
            assertEquals("加载失败", toast());
            // A working pull must leave exactly 10 rows, showing page 1 replaced the list rather
            // than being appended to it.
            pull(swipe);
            waitFor("page 1 again", () -> rows() == 10);
            back();
        }
        tap("最美签名");
        waitForText("没有更多了");
        // The signature list holds 3 rows, fewer than one page, so it ends at once.
        assertEquals(3, rows());
    }

    private void tab(String name) {
        ((View) waitForText(name).getParent()).performClick();
        settle();
    }

    private void tapRow(int position) {
        RecyclerView list = view(R.id.recycler_view);
        // Waits until the list has bound a view holder at that position, which happens only once
        // the row is laid out.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private View row(String text) {
        View row = waitForText(text);
        // Climbs from the text to the direct child of the RecyclerView, which is the row's item
        // view.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private int rows() {
        RecyclerView list = view(R.id.recycler_view);
        // Counts the adapter's data, not laid-out views, so rows scrolled off screen still count;
        // 0 while the list or its adapter is missing.
        return list == null || list.getAdapter() == null ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    private void pull(SwipeRefreshLayout swipe) throws Exception {
        refreshListener(swipe).onRefresh();
        settle();
    }

    /**
     * Depth-first search that returns the first view whose text matches, or null.
     */
    private View textIn(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = textIn(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private android.webkit.WebView web() {
        // The web view lives in the first child fragment of the fragment on top.
        return ((WebDelegateImpl) top().getChildFragmentManager().getFragments().get(0)).getWebView();
    }

    private int collectIcon() {
        // Returns the resource id the collect image's drawable was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view(R.id.img_collect)).getDrawable()).getCreatedFromResId();
    }
}
