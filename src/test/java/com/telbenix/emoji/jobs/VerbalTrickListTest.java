/*
 * Reaches the verbal-trick list in two ways: a category child on the home list, and the search
 * page. The first part checks group titles, copying a free reply to the clipboard, and the
 * membership dialog on another reply. The second part, logged in, checks a search, the empty row
 * for an unknown phrase, and 精确搜索, which answers only after the test server marks the phone as
 * VIP.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.fragment.FireSearchListFragment;
import com.telbenix.emoji.fragment.OpenMemberFragment;
import com.telbenix.emoji.fragment.VerbalTrickListFragment;

import org.junit.Test;

/** The verbal-trick list from a category child and from a search word. */
public class VerbalTrickListTest extends JobTest {

    /** A category child lists its groups; look 1 copies a reply, another look prompts for membership; a search word with no match shows the empty row; 精确搜索 needs the search right. */
    @Test
    public void verbalTrickList() {
        startApp();
        RecyclerView home = view(R.id.recyclerView);
        // The home list must hold six categories before row 3 is scrolled in. The first child of
        // that row's nested list opens the 初次搭讪 list.
        waitFor("categories", () -> home.getAdapter().getItemCount() == 6);
        home.scrollToPosition(3);
        settle();
        click(((RecyclerView) home.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.recycler_view)).getChildAt(0));
        waitForTop(VerbalTrickListFragment.class);
        RecyclerView list = view(R.id.recycler_view);
        // Group rows start at position 1, as the title(list, 1) and reply(list, 1) calls below
        // rely on.
        waitFor("groups", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("初次搭讪", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        waitForText("分类话术");
        assertEquals("你好", title(list, 1));
        // Group 1's first reply copies its text and toasts; group 2's first reply shows the
        // membership dialog instead.
        click(reply(list, 1));
        assertEquals("复制成功", toast());
        assertEquals("你好呀，终于等到你了", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(reply(list, 2));
        assertEquals("开通会员即可使用", ((TextView) dialog().findViewById(R.id.tv_tip_content)).getText().toString());
        tap(dialog(), "会员充值");
        waitForTop(OpenMemberFragment.class);
        back();
        back();

        // A new phone number gives an account without the search right, so 精确搜索 first meets the
        // member dialog.
        String phone = newPhone();
        login(phone);
        tap("首页");
        tap(R.id.search_item);
        waitForTop(FireSearchListFragment.class);
        type(R.id.et_search, "早安");
        tap("搜索");
        waitForTop(VerbalTrickListFragment.class);
        RecyclerView found = view(R.id.recycler_view);
        waitFor("the search result", () -> found.getAdapter().getItemCount() == 2);
        assertEquals("早安", ((TextView) view(R.id.et_search)).getText().toString());
        assertEquals("早安", title(found, 1));
        // An unknown phrase under 模糊搜索 shows the empty text, while the item count stays 2.
        type(R.id.et_search, "没有这句话");
        tap("模糊搜索");
        String empty = "目前这句话暂时没有录入进去\n话术每天都会更新，请明天再来搜索!";
        waitForText(empty);
        assertEquals(2, found.getAdapter().getItemCount());

        type(R.id.et_search, "早安");
        // Without the search right, 精确搜索 only opens the member dialog, and the empty text stays
        // after it is dismissed.
        tap("精确搜索");
        waitFor("the member dialog", () -> dialog() != null);
        dialog().dismiss();
        assertNotNull(find(empty));
        // Once the server marks this phone VIP, the same tap runs the exact search and 早安 returns
        // at position 1.
        server.setVip(phone, true);
        tap("精确搜索");
        waitFor("the exact result", () -> find(empty) == null);
        assertEquals("早安", title(found, 1));
    }

    /**
     * Throws if the row at position is not laid out.
     */
    private String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Scrolls the group into layout first, so its view holder exists. Then returns the copy button
     * of the first reply in its nested list.
     */
    private View reply(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView replies = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycler_view);
        return replies.getChildAt(0).findViewById(R.id.img_copy);
    }
}
