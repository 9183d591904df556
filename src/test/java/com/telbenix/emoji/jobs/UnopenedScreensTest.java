/*
 * Opens screens that no navigation in the app reaches by pushing them directly onto the main
 * activity. Their loading, clicks and failure handling are then checked against the test server.
 * The open helper starts the app, pushes the screen and returns its recycler_view. Parse failures
 * are forced by pointing Rainbow's API host at html/, and answers are counted through the response
 * log tag. The store-link check builds a non-public listener by reflection and runs it with
 * Robolectric's activity checking on and then off.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.Rainbow;
import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.MainFiveActivity;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.EmojiPicPreviewFragment;
import com.telbenix.emoji.fragment.FireSearchListFragment;
import com.telbenix.emoji.fragment.LoveAvatarContentFragment;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.fragment.audio.FMHomeFragment;
import com.telbenix.emoji.fragment.audio.FMListFragment;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import me.yokeyword.fragmentation.SupportFragment;

/** Screens nothing in the app opens, started here as a caller would. */
public class UnopenedScreensTest extends JobTest {

    /** Couple avatars of one type: tap opens the viewer, long press saves after confirm; a view built again (as a pager does) lists each avatar once, and an answer that does not parse leaves the grid. */
    @Test
    public void coupleAvatars() {
        // Type "2" must give two avatars. The first opens ShowGroupInfoActivity with its picture
        // URL and the label 卡通 as extras.
        RecyclerView grid = open(LoveAvatarContentFragment.newInstance("2"));
        waitFor("two avatars", () -> ((BaseQuickAdapter) grid.getAdapter()).getData().size() == 2);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowGroupInfoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server.url() + "files/a3.png", viewer.getStringExtra("picPath"));
        assertEquals("卡通", viewer.getStringExtra("content"));
        // A long press asks for confirmation before saving; confirming gives the saved toast.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        tap(dialog(), "确定");
        waitFor("the saved toast", () -> "已保存到相册".equals(toast()));

        Fragment avatars = top();
        // Each answer adds one log entry under the response tag. Counting from here shows when a
        // rebuilt view's request has been answered, even when nothing visible changes.
        int answers = ShadowLog.getLogsForTag("response").size();
        Rainbow.setApiHost(server.url() + "html/");
        // The first rebuild fetches from html/ and must leave the grid usable. The second fetches
        // normally and must still give 2 items, not 4, so a rebuilt view replaces its list instead
        // of appending to it.
        rebuildView(avatars);
        waitFor("the unparsed answer", () -> ShadowLog.getLogsForTag("response").size() == answers + 1);
        Rainbow.setApiHost(server.url());
        rebuildView(avatars);
        waitFor("the answer", () -> ShadowLog.getLogsForTag("response").size() == answers + 2);
        assertEquals(2, ((BaseQuickAdapter) ((RecyclerView) view(R.id.recycler_view)).getAdapter()).getData().size());
    }

    /**
     * Detaching and attaching destroys and recreates the fragment's view while keeping the
     * instance. commitNow finishes each step before the next starts.
     */
    private void rebuildView(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** FM home: excellent list, type grids, 换一换 pages each type on its own and survives an unreadable answer, 更多 and 查看全部 open lists, the banner opens its article. */
    @Test
    public void fmHome() {
        RecyclerView rows = open(FMHomeFragment.newInstance());
        waitForText("想念一个人");
        // Rows are only found once laid out, so each grid's row is scrolled into view before
        // grid() looks for it.
        rows.scrollToPosition(2);
        assertEquals(3, grid("情感电台").getAdapter().getItemCount());
        // The tv_change button in the grid's row loads the next page of 情感电台, which holds a single
        // item.
        click(((View) grid("情感电台").getParent()).findViewById(R.id.tv_change));
        waitFor("the second page of 情感电台", () -> grid("情感电台").getAdapter().getItemCount() == 1);
        rows.scrollToPosition(3);
        click(((View) grid("睡前故事").getParent()).findViewById(R.id.tv_change));
        waitForText("雨夜小屋");
        // This 换一换 request goes to html/ and does not parse. The host is set back at once, and the
        // following 更多 click must still work.
        Rainbow.setApiHost(server.url() + "html/");
        click(((View) grid("睡前故事").getParent()).findViewById(R.id.tv_change));
        Rainbow.setApiHost(server.url());
        click(((View) grid("情感电台").getParent()).findViewById(R.id.tv_more));
        waitForTop(FMListFragment.class);
        // 更多 passes the type id t1; 查看全部 below passes excellence 1 instead.
        assertEquals("t1", top().getArguments().getString("typeId"));
        back();
        rows.scrollToPosition(0);
        tap("查看全部");
        waitForTop(FMListFragment.class);
        assertEquals(1, top().getArguments().getInt("excellence"));
        back();
        // The banner's first child is its ViewPager, and its first page links to article c1.
        ViewPager banner = (ViewPager) ((ViewGroup) view(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        waitForTop(WebViewFragment.class);
        assertEquals("c1", top().getArguments().getString("id"));
    }

    /** My FM lists the FMs the user played. */
    @Test
    public void myFm() throws Exception {
        startApp();
        login(newPhone());
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        // Fetching an FM detail with the token records it for this user on the server, so the list
        // built with 1 must show it.
        new URL(server.url() + "fm/detail?id=r2&token=" + token).openStream().close();
        ((MainFiveActivity) activity).start(FMListFragment.newInstance(1));
        waitForText("放下与成长");
    }

    /** The picture preview pages through its pictures, showing the one at index first; the store link opens this app's store page and remembers it, and without a store does nothing. */
    @Test
    public void previewAndStoreLink() throws Exception {
        ArrayList<String> pictures = new ArrayList<>(Arrays.asList(server.url() + "files/a1.png", server.url() + "files/a2.png"));
        // Index 1 points at a2.png, the page that must show first.
        open(EmojiPicPreviewFragment.newInstance(1, pictures));
        waitForTop(EmojiPicPreviewFragment.class);
        ViewPager pager = view(R.id.id_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The shown page is whichever child starts at the pager's scroll offset, since child order
        // need not follow page order.
        ImageView shown = (ImageView) pager.getChildAt(pager.getChildAt(0).getLeft() == pager.getScrollX() ? 0 : 1);
        waitFor("the picture", () -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap expected = BitmapFactory.decodeStream(new URL(pictures.get(1)).openStream());
        // Compares one pixel of the shown bitmap with a2.png decoded straight from the server.
        assertEquals(expected.getPixel(0, 0), ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
        FireSearchListFragment search = FireSearchListFragment.newInstance();
        ((MainFiveActivity) activity).start(search);
        // MarketRedirectListener is not public, so it is built by reflection with the search
        // fragment as its constructor argument.
        Constructor<?> make = Class.forName("com.telbenix.emoji.fragment.MarketRedirectListener")
                .getDeclaredConstructor(FireSearchListFragment.class);
        make.setAccessible(true);
        ConfirmDialog.OnConfirmClickListener store = (ConfirmDialog.OnConfirmClickListener) make.newInstance(search);
        // With checking on, an intent that no activity handles cannot start. onCancel must return
        // normally, start nothing and leave IS_SKIP_APP_STORE false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        store.onCancel();
        assertFalse((Boolean) SPUtils.get(activity, CONFIG_COW.IS_SKIP_APP_STORE, false));
        // With checking off, the market intent starts with this package's store page, and the flag
        // becomes true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        store.onCancel();
        assertEquals("market://details?id=com.telbenix.emoji", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue((Boolean) SPUtils.get(activity, CONFIG_COW.IS_SKIP_APP_STORE, false));
    }

    /**
     * Finds a type's grid from its title text: the title's grandparent row holds rv_fm_grid.
     */
    private RecyclerView grid(String type) {
        return ((View) waitForText(type).getParent().getParent()).findViewById(R.id.rv_fm_grid);
    }

    /**
     * Lets the pushed screen lay out before looking up its recycler_view.
     */
    private RecyclerView open(SupportFragment screen) {
        startApp();
        ((MainFiveActivity) activity).start(screen);
        settle();
        return view(R.id.recycler_view);
    }
}
