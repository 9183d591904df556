/*
 * Exercises the search page opened from the home tab as FireSearchListFragment, whose searches
 * open VerbalTrickListFragment. Access depends on login and on a search right that the test server
 * grants through setVip. searched() asserts the result title and returns to the search page, so
 * the next search can follow. One test grants the right while the pay page is on top and sets a
 * fragment result, checking that the search page reads its rights again on return.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.fragment.FireSearchListFragment;
import com.telbenix.emoji.fragment.OpenMemberFragment;
import com.telbenix.emoji.fragment.PayMoneyFragment;
import com.telbenix.emoji.fragment.UserLoginFragment;
import com.telbenix.emoji.fragment.VerbalTrickListFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.junit.Test;

/** The search page, its gates and its member dialog. */
public class FireSearchTest extends JobTest {

    /** With the search right: ranked hot list, tag cloud, and fuzzy, exact, hot-word and tag searches each open the list. */
    @Test
    public void fireSearch() {
        startApp();
        String phone = newPhone();
        login(phone);
        // Granting the right before the page opens lets exact search run without the member
        // dialog.
        server.setVip(phone, true);
        tap("首页");
        openSearch();
        RecyclerView hot = view(R.id.recycler_view);
        assertEquals(5, hot.getAdapter().getItemCount());
        // Ranks shown start at 1, not 0.
        assertEquals("1", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_position)).getText().toString());
        assertEquals("开场白", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(8, ((ViewGroup) view(R.id.flt_explain)).getChildCount());

        type(R.id.et_search, "你好");
        tap("搜索");
        searched("你好");
        type(R.id.et_search, "早安");
        tap("精确搜索");
        searched("早安");
        // With the input expected empty after returning from a search, 搜索 shows the prompt toast
        // instead of opening a list.
        tap("搜索");
        assertEquals("请输入妹子说的话搜索聊天话术", toast());
        // A hot-list row searches its own title, here 打压推位.
        click(hot.getChildAt(1));
        searched("打压推位");
        // A tag in the cloud likewise searches its own label.
        tap("朋友圈配文");
        searched("朋友圈配文");
    }

    /** Fuzzy asks login only; exact asks login, then the right (before the input); the member dialog leads to open member or the pay page. */
    @Test
    public void searchGates() {
        startApp();
        openSearch();
        type(R.id.et_search, "你好");
        tap("搜索");
        loginPrompted();
        tap("精确搜索");
        loginPrompted();
        back();

        login(newPhone());
        tap("首页");
        openSearch();
        type(R.id.et_search, "你好");
        tap("搜索");
        searched("你好");
        // Logged in without the right, exact search stops at the member dialog.
        tap("精确搜索");
        assertEquals("开通会员即可使用", ((TextView) dialog().findViewById(R.id.tv_tip_content)).getText().toString());
        tap(dialog(), "会员充值");
        waitForTop(OpenMemberFragment.class);
        back();
        // Tapping a hot row without the right also shows the dialog, which this time is taken to
        // the pay page.
        click(((RecyclerView) view(R.id.recycler_view)).getChildAt(0));
        tap(dialog(), "永久搜索权限");
        waitForTop(PayMoneyFragment.class);
        assertEquals("恋爱话术", ((TextView) view(R.id.tv_pay_name)).getText().toString());
        assertEquals("永久搜索权限", ((TextView) view(R.id.course_title)).getText().toString());
    }

    /** Back from the pay page with a paid result, the page asks for its rights again, so exact search runs. */
    @Test
    public void paidSearchRightIsLearnt() {
        startApp();
        String phone = newPhone();
        login(phone);
        tap("首页");
        openSearch();
        tap("精确搜索");
        tap(dialog(), "永久搜索权限");
        waitForTop(PayMoneyFragment.class);
        // The right is set before leaving the pay page, so the rights query the search page makes
        // on return sees it.
        server.setVip(phone, true);
        ((SupportFragment) top()).setFragmentResult(200, new Bundle());
        back();
        waitForTop(FireSearchListFragment.class);
        waitFor("the search rights", () -> dialog() == null);
        type(R.id.et_search, "早安");
        tap("搜索");
        searched("早安");
    }

    private void openSearch() {
        tap(R.id.search_item);
        waitForTop(FireSearchListFragment.class);
        // Waiting until no dialog shows lets the rights check finish before the test taps
        // anything.
        waitFor("the search rights", () -> dialog() == null);
    }

    private void searched(String word) {
        waitForTop(VerbalTrickListFragment.class);
        assertEquals(word, ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        back();
        waitForTop(FireSearchListFragment.class);
    }

    private void loginPrompted() {
        waitForTop(UserLoginFragment.class);
        assertEquals("暂未登录,请登录后查询！", toast());
        back();
        // Going back from the login page must leave no dialog behind.
        assertNull(dialog());
    }
}
