/*
 * Exercises the 展示面 tab against the test server: types with picture grids, a type's paged post
 * list, the picture viewer with its save dialog, and the list's failure, retry and pull paths.
 * Failures are forced by pointing Rainbow's API host at the server's html/ path, whose answers do
 * not parse. Pointing it back restores normal answers.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.Rainbow;
import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.fragment.EmojiCircleListFragment;

import org.junit.Test;

import java.io.File;

/** The 展示面 tab, a type's post list, and saving a picture from ShowGroupInfoActivity. */
public class ShowcaseTest extends JobTest {

    /** Types and posts with picture grids; a type pages through its posts; a picture is saved after confirm. */
    @Test
    public void showcase() {
        startApp();
        tap("展示面");
        waitForText("美食");
        waitForText("今天阳光真好");
        RecyclerView pics = row(0).findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) pics.getLayoutManager()).getSpanCount());
        assertEquals(2, pics.getAdapter().getItemCount());

        tap("日常");
        waitForTop(EmojiCircleListFragment.class);
        waitForText("周末宅家");
        assertTrue(texts().startsWith("返回 | 日常 | 小美 | "));
        RecyclerView posts = view(R.id.recycler_view);
        // Each scroll to the last row asks for the next page. The loop ends when the footer reads
        // 没有更多了, with 12 posts loaded over all pages.
        waitFor("the last page", () -> {
            posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
            return find("没有更多了") != null;
        });
        assertEquals(12, ((BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().size());
        posts.scrollToPosition(0);
        // Lets layout run after the scroll, so findViewHolderForAdapterPosition finds row 1 rather
        // than null.
        settle();
        pics = row(1).findViewById(R.id.recycler_view);
        click(pics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_pic));
        // The picture click starts ShowGroupInfoActivity. follow switches activity to it, so later
        // taps and dialogs refer to the viewer.
        activity = follow(activity);
        assertTrue(activity instanceof ShowGroupInfoActivity);
        assertTrue(activity.getIntent().getStringExtra("picPath").endsWith("/files/o2a.png"));
        tap(R.id.img_download);
        assertEquals("是否保存图片 | 取消 | 确定 | ", dialogTexts());
        tap(dialog(), "确定");
        waitFor("the saved picture", () -> "已保存到相册".equals(toast()));
        // The public pictures directory must afterwards hold exactly one file, and that file must
        // not be empty.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    /** A post page that does not parse is retried from the footer and the retry loads that page; a pull empties the list at once, so a scroll before its answer finds no stale rows. */
    @Test
    public void postListRetryAndPull() throws Exception {
        startApp();
        tap("展示面");
        tap("日常");
        waitForTop(EmojiCircleListFragment.class);
        waitForText("周末宅家");
        RecyclerView posts = view(R.id.recycler_view);
        // While the host points at html/, the next page load fails to parse and the footer offers
        // a retry.
        Rainbow.setApiHost(server.url() + "html/");
        waitFor("the failed page", () -> {
            posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
            return find("加载失败，点击重试") != null;
        });
        // The host is restored before the retry, so the retry loads page 2 and the list reaches
        // 12.
        Rainbow.setApiHost(server.url());
        tap("加载失败，点击重试");
        waitFor("page 2", () -> posts(posts) == 12);
        posts.scrollToPosition(0);
        settle();
        // Calls the refresh listener directly. The scroll right after it comes before the reply,
        // and the list must end with page 1's 10 posts and no old rows.
        refreshListener((SwipeRefreshLayout) posts.getParent()).onRefresh();
        posts.scrollBy(0, 1000);
        waitFor("page 1 again", () -> posts(posts) == 10);
    }

    /**
     * Counts the adapter's data list, which, unlike getItemCount, leaves out the load-more footer.
     */
    private int posts(RecyclerView posts) {
        return ((BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().size();
    }

    /**
     * Uses whichever recycler_view is current; throws if row i is not laid out.
     */
    private View row(int i) {
        RecyclerView posts = view(R.id.recycler_view);
        return posts.findViewHolderForAdapterPosition(i).itemView;
    }
}
