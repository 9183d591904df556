/*
 * Drives the app through its emoji screens with the JobTest helpers and checks what the grid, the
 * editor and the server end up holding. Most tests start the app, tap through tabs by label and
 * read the grid back through names(), which waits for a BaseQuickAdapter and maps each
 * EmojiContent to its name. The refresh test and myDiy swap the API host on Rainbow so that a
 * request fails or gets an unparseable reply. The refresh test then restores server.url(), and its
 * later requests depend on that restore. The editor test also walks the exported GIF's bytes with
 * frames() and reads the server's picture list through myPics().
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.app.Rainbow;
import com.jin.rainbow.net.RestClient;
import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.emoji.EmojiEditFragment;
import com.telbenix.emoji.fragment.emoji.EmojiListFragment;
import com.telbenix.emoji.fragment.emoji.MyEmojiListFragment;
import com.telbenix.emoji.model.EmojiHomeListBean.EmojiContent;
import com.telbenix.emoji.utils.SPUtils;

import org.junit.Test;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The 表情 tab, the emoji list, the editor and its GIF, and 我的DIY. */
public class EmojiTest extends JobTest {
    /**
     * The twelve names a fully paged 搞笑 list holds, in order; it is compared as List.toString(),
     * so order and duplicates both count.
     */
    private static final String ALL = "[笑出声, 我太难了, 无语, 吃瓜, 哈1, 哈2, 哈3, 哈4, 哈5, 哈6, 哈7, 哈8]";

    /** Search, 热门, 推荐 and a category each open their filtered list. */
    @Test
    public void emojiHome() {
        startApp();
        tap("表情");
        tap("热门");
        assertEquals("[笑出声, 我太难了, 摸摸头, 比心]", names().toString());
        back();
        tap("推荐");
        assertEquals("[我太难了, 吃瓜, 卖萌, 比心]", names().toString());
        back();
        tap("可爱");
        assertEquals("[摸摸头, 卖萌, 抱抱]", names().toString());
        back();
        search("想");
        assertEquals("[想你]", names().toString());
        assertEquals("想", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
    }

    /** A 4-column grid that pages to the end; a tap opens the picture in the editor. */
    @Test
    public void emojiList() {
        startApp();
        tap("表情");
        tap("搞笑");
        waitForTop(EmojiListFragment.class);
        // The end-of-list footer text shows that paging reached the end, so ALL is compared
        // against every page.
        waitForText("没有更多了");
        assertEquals(ALL, names().toString());
        RecyclerView grid = view(R.id.recycler_view);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 1 is the second name, 我太难了, which the editor is expected to put into its input
        // field.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        waitForTop(EmojiEditFragment.class);
        assertEquals("我太难了", ((EditText) view(R.id.et_content)).getText().toString());
    }

    /** Pull-to-refresh (its listener, as the host runs no view animation) starts again from page 1 without doubling rows; a refresh without a connection stops its spinner; a page 2 that does not parse is retried from the footer; a search with no match shows the empty view. */
    @Test
    public void emojiListRefreshesAndShowsEmpty() throws Exception {
        startApp();
        tap("表情");
        tap("搞笑");
        waitForText("没有更多了");
        SwipeRefreshLayout refresh = view(R.id.video_refresh);
        // Marking the layout as refreshing first lets the wait below see the flag go back to
        // false; otherwise the condition could hold before the reload even started.
        refresh.setRefreshing(true);
        pull(refresh);
        // Requiring more than ten names waits past a reload that has only its first page back; the
        // comparison with ALL then shows that page 1 replaced the rows instead of being added to
        // them.
        waitFor("the refresh", () -> !refresh.isRefreshing() && names().size() > 10);
        assertEquals(ALL, names().toString());

        // With the host refused, the refresh fails, and the spinner must still stop and the 加载失败
        // toast must appear.
        Rainbow.setApiHost(refusedHost());
        refresh.setRefreshing(true);
        pull(refresh);
        waitFor("the failed refresh", () -> !refresh.isRefreshing());
        assertEquals("加载失败", toast());
        Rainbow.setApiHost(server.url());
        // The host is swapped only after this pull, so page 1 comes from the real server while the
        // next page goes to the html/ path, whose reply does not parse and leaves the retry
        // footer.
        pull(refresh);
        Rainbow.setApiHost(server.url() + "html/");
        waitForText("加载失败，点击重试");
        // Restored before the retry, so tapping the footer fetches a parseable page 2.
        Rainbow.setApiHost(server.url());
        tap("加载失败，点击重试");
        waitForText("没有更多了");
        assertEquals(ALL, names().toString());
        back();
        // No name matches this word, so the list is expected to show its empty-view text.
        search("没有这个");
        waitForText("暂无数据");
    }

    /** Text, size, style, font and colour; a 15-frame GIF in the files folder, uploaded, shared by the FileProvider. */
    @Test
    public void emojiEditor() throws Exception {
        startApp();
        login(newPhone());
        tap("表情");
        tap("搞笑");
        names();
        // Position 0 is 笑出声; names() above is called only for its wait until the grid has items.
        click(((RecyclerView) view(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView);
        waitForTop(EmojiEditFragment.class);
        TextView preview = view(R.id.tv_content);
        type(R.id.et_content, "好耶");
        tap("确定");
        assertEquals("好耶", preview.getText().toString());
        tap("增大");
        // After one 增大 tap the size label reads 16sp; the asserted preview size of 32 px means 2
        // px per sp on this test display.
        assertEquals("16sp", ((TextView) view(R.id.tv_size)).getText().toString());
        assertEquals(32f, preview.getTextSize(), 0.1f);
        tap("粗斜");
        assertEquals(Typeface.BOLD_ITALIC, preview.getTypeface().getStyle());
        ((Spinner) view(R.id.spinner)).setSelection(2);
        // Spinner index 2 is expected to pick a font whose typeface reports NORMAL, replacing the
        // bold italic set before; settle() lets the selection callback run first.
        settle();
        assertEquals(Typeface.NORMAL, preview.getTypeface().getStyle());
        View bar = view(R.id.color);
        // A down event at the bar's left edge, half-way down, is expected to select pure red.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        assertEquals(Color.RED, preview.getCurrentTextColor());

        tap("导出GIF");
        // Retries the wait up to three times: each timeout throws AssertionError, which is
        // swallowed for i of 0 and 1 and rethrown on the third; the loop ends as soon as the toast
        // reads 已经导出gif.
        for (int i = 0; !"已经导出gif".equals(toast()); i++) {
            try {
                waitFor("the export", () -> "已经导出gif".equals(toast()));
            } catch (AssertionError slow) {
                if (i == 2) {
                    throw slow;
                }
            }
        }
        String text = dialogTexts();
        // The path sits between the full-width colon and the end of ".gif"; the +4 keeps the four
        // characters of the extension.
        File gif = new File(text.substring(text.indexOf("：") + 1, text.indexOf(".gif") + 4));
        assertEquals(activity.getExternalFilesDir(null), gif.getParentFile());
        byte[] bytes = Files.readAllBytes(gif.toPath());
        // ISO-8859-1 maps each byte to one char, so the first six bytes read as the GIF signature.
        assertEquals("GIF89a", new String(bytes, 0, 6, "ISO-8859-1"));
        assertEquals(15, frames(bytes));
        // The stored login token lets myPics() ask the server for this user's pictures; the wait
        // passes once the list JSON holds the name 好耶.
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        waitFor("the upload", () -> myPics(token).contains("\"name\":\"好耶\""));

        tap(dialog(), "分享");
        // getNextStartedActivity returns the share intent that 分享 started.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI joins the provider authority, the external_files path name and the
        // file's own name, so the GIF must lie in the external files folder checked above.
        assertEquals("content://com.telbenix.emoji.fileProvider/external_files/" + gif.getName(), uri.toString());
    }

    /** 我的DIY shows the pictures the user uploaded. */
    @Test
    public void myDiy() throws Exception {
        startApp();
        login(newPhone());
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        // A temp file holding only the six-byte GIF signature is the whole upload content.
        File pic = File.createTempFile("mine", ".gif");
        Files.write(pic.toPath(), "GIF89a".getBytes("ISO-8859-1"));
        // Uploads directly through RestClient with the user's token, outside the UI, so 我的DIY has
        // one picture to list.
        RestClient.builder().setUrl("user/pic/save").setParams("headSculpture", "mine").setParams("content", "我的")
                .setParams("token", token).file(pic.getPath()).build().uploadAndParams();
        waitFor("the upload", () -> myPics(token).contains("我的"));
        tap("我的DIY");
        waitForTop(MyEmojiListFragment.class);
        assertEquals("[我的]", names().toString());
        // The html/ host makes the refresh reply unparseable, which the page is expected to report
        // with the 加载失败 toast.
        Rainbow.setApiHost(server.url() + "html/");
        pull(view(R.id.video_refresh));
        waitFor("the unparsed page", () -> "加载失败".equals(toast()));
    }

    private void pull(SwipeRefreshLayout refresh) throws Exception {
        refreshListener(refresh).onRefresh();
    }

    private void search(String word) {
        EditText search = view(R.id.et_search);
        shadowOf(activity).setCurrentFocus(search);
        search.setText(word);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private List<String> names() {
        // The wait needs a BaseQuickAdapter with more than one item; single-name results such as
        // [想你] are read after it, so the count includes more than the data rows.
        waitFor("the grid", () -> {
            RecyclerView grid = view(R.id.recycler_view);
            return grid != null && grid.getAdapter() instanceof BaseQuickAdapter && grid.getAdapter().getItemCount() > 1;
        });
        List<String> out = new ArrayList<>();
        // Casts every data item to EmojiContent; an item of another type fails here with
        // ClassCastException.
        for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view(R.id.recycler_view)).getAdapter()).getData()) {
            out.add(((EmojiContent) item).name);
        }
        return out;
    }

    private String myPics(String token) {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token.
        try (Scanner in = new Scanner(new URL(server.url() + "user/pic/list?token=" + token).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Network and parse failures become a plain test failure without a checked exception,
            // so the method can run inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /** The image blocks of a GIF, walking its blocks. */
    private static int frames(byte[] g) {
        // Skips the 6-byte header and 7-byte logical screen descriptor (13 bytes), plus the global
        // colour table when bit 0x80 of the packed byte at offset 10 is set; its size is 3 << (N +
        // 1) for the low three bits N, so N of 7 gives 768 bytes and a start at 781.
        int i = 13 + ((g[10] & 0x80) != 0 ? 3 << ((g[10] & 7) + 1) : 0), n = 0;
        // 0x3B is the trailer that ends the stream.
        while (g[i] != 0x3B) {
            // 0x2C opens an image descriptor and counts as one frame; its 10 bytes plus the LZW
            // code-size byte make 11, plus any local colour table flagged in its packed byte at
            // offset 9.
            if (g[i] == 0x2C) {
                n++;
                i += 11 + ((g[i + 9] & 0x80) != 0 ? 3 << ((g[i + 9] & 7) + 1) : 0);
            } else {
                // Any other block is treated as an extension, whose introducer and label take two
                // bytes before its sub-blocks.
                i += 2;
            }
            // Each sub-block starts with its length byte, so the index steps length + 1 until the
            // zero terminator, which the i++ below skips.
            while (g[i] != 0) {
                i += (g[i] & 0xFF) + 1;
            }
            i++;
        }
        return n;
    }
}
