/*
 * Exercises the account tab end to end through the JobTest helpers: login, the figures that
 * user/info fills in, editing the nickname in the settings popup, logging out, the copy dialogs
 * and the help pages. Several tests replace the saved token with a value the server refuses and
 * then check what the screen does, restoring the real token where the flow goes on. Because the
 * helpers search whatever activity holds, tests that move into another activity reassign it with
 * follow and set it back to the main activity afterwards.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.MainFiveActivity;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.AccountSettingActivity;
import com.telbenix.emoji.activity.WebFiveActivity;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.IndexFragment;
import com.telbenix.emoji.fragment.MyAccountFragment;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The account centre, account settings, the copy dialogs and the help pages. */
public class AccountTest extends JobTest {

    /** user/info fills name, avatar, VIP expiry and invite code; a 302 answer shows the login page. */
    @Test
    public void accountCentre() {
        String agent = "13800000001";
        // Set before the app starts so the first user/info answer already reports VIP; the finally
        // block clears it so later tests using the same agent start from non-VIP.
        server.setVip(agent, true);
        try {
            startApp();
            login(agent);
            waitForText("金牌代理");
            waitForText("邀请码：A1001");
            // The expected expiry is today plus one year, padded with three spaces on both sides
            // as the view shows it.
            waitForText("   VIP：" + LocalDate.now().plusYears(1) + "到期   ");
            ImageView head = view(R.id.img_head);
            // The avatar arrives after the text, so the test waits until the image view holds a
            // decoded bitmap.
            waitFor("the avatar", () -> head.getDrawable() instanceof BitmapDrawable);
        } finally {
            server.setVip(agent, false);
        }
        // With a token the server refuses, leaving the tab and coming back asks user/info again;
        // the assertions expect the login page, the expiry toast and an emptied token.
        SPUtils.put(activity, CONFIG_COW.TOKEN, "bogus");
        tap("首页");
        tap("个人中心");
        waitForText("您好，欢迎登录");
        assertEquals("登录失效，请重新登录", toast());
        assertEquals("", SPUtils.get(activity, CONFIG_COW.TOKEN, ""));
    }

    /** A refused save keeps the popup open; the nickname saved in the popup comes back from user/info; log out leaves the login page on the tab. */
    @Test
    public void accountSettings() {
        startApp();
        String phone = newPhone();
        login(phone);
        Activity main = activity;
        tap("编辑资料");
        activity = follow(main);
        assertTrue(activity instanceof AccountSettingActivity);
        // The default nickname is 用户 plus the last four digits of the 11-digit phone, for example
        // 13912345678 gives 用户5678.
        assertEquals("用户" + phone.substring(7), ((TextView) view(R.id.tv_nickname)).getText().toString());
        tap(R.id.lt_nickname);
        // The popup's views are not under the activity's decor view, so it is taken from the
        // application shadow and its views are reached directly.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_input)).setText("新昵称");
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        // The expired token makes the first save fail; the popup must stay open, and the same save
        // then succeeds once the real token is back.
        SPUtils.put(activity, CONFIG_COW.TOKEN, "expired");
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        waitFor("the refusal", () -> "保存失败".equals(toast()));
        assertTrue(popup.isShowing());
        SPUtils.put(activity, CONFIG_COW.TOKEN, token);
        popup.getContentView().findViewById(R.id.tv_save).performClick();
        waitFor("saved", () -> !popup.isShowing());
        waitForText("新昵称");
        // Closing settings returns to the main activity, so activity is pointed back there for the
        // helpers.
        tap(R.id.lt_back);
        activity = main;
        tap("首页");
        tap("个人中心");
        waitForText("新昵称");

        tap(R.id.img_setting);
        activity = follow(main);
        tap(R.id.btn_logout);
        // Logging out finishes the settings activity; the tab is then reopened to see the login
        // page in its place.
        assertTrue(activity.isFinishing());
        activity = main;
        tap("首页");
        tap("个人中心");
        waitForText("您好，欢迎登录");
    }

    /** The contact service and business cooperation dialogs copy to the clipboard. */
    @Test
    public void contactAndBusinessDialogsCopy() {
        startApp();
        login(newPhone());
        tap("联系客服");
        assertTrue(dialogTexts().contains("客服QQ：123456789"));
        tap(dialog(), "复制");
        assertEquals("复制成功", toast());
        assertEquals("123456789", clipboard());
        tap("商务合作");
        tap(dialog(), "复制邮箱");
        assertEquals("business@partner.example", clipboard());
    }

    /** 使用帮助 and 推广介绍 open plain web pages (type 1); the privacy row opens WebFiveActivity. */
    @Test
    public void helpPromotionAndPrivacyPages() {
        startApp();
        login(newPhone());
        // Both rows must open a type 1 web page whose top bar shows the row's text; back returns
        // to the account page before the next row.
        for (String row : new String[]{"使用帮助", "推广介绍"}) {
            tap(row);
            waitForTop(WebViewFragment.class);
            assertEquals(1, top().getArguments().getInt("webViewType"));
            assertEquals(row, ((TextView) view(R.id.tv_topbar_title)).getText().toString());
            back();
        }
        tap("用户协议与隐私政策");
        // Unlike the two rows above, this one starts a separate activity, which follow builds.
        Activity web = follow(activity);
        assertTrue(web instanceof WebFiveActivity);
        assertEquals("用户协议与隐私政策", ((TextView) web.findViewById(R.id.tv_topbar_title)).getText().toString());
    }

    /** CommonUtils.LogOut logs out on 302 only: a 500 leaves the account page and the token. */
    @Test
    public void logOutOnlyOn302() {
        startApp();
        login(newPhone());
        // The account fragment is a child of IndexFragment, so it is found there and handed to
        // LogOut with codes chosen by the test.
        MyAccountFragment account = ((MainFiveActivity) activity).findFragment(IndexFragment.class)
                .findChildFragment(MyAccountFragment.class);
        CommonUtils.LogOut(account, 500);
        settle();
        assertTrue(account.isVisible());
        // No login page after the 500 shows the account was kept.
        assertNull(find("您好，欢迎登录"));
        CommonUtils.LogOut(account, 302);
        waitForText("您好，欢迎登录");
        assertEquals("", SPUtils.get(activity, CONFIG_COW.TOKEN, ""));
    }

    /**
     * Reads the text of the first item of the primary clip; it throws if nothing was ever copied.
     */
    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
