/*
 * Checks the membership page against the test server: tier choice, the invite-code dialog, the
 * agreement checkbox and both pay types, once logged in and once without login. Both tests press
 * the same bt_activation_code button again and again. Each press surfaces the next unmet
 * requirement, so the steps must run in the order written.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.OpenMemberFragment;
import com.telbenix.emoji.fragment.UserLoginFragment;
import com.telbenix.emoji.utils.SPUtils;

import org.junit.Test;

import java.net.URL;
import java.util.Scanner;

/** Open member (OpenMemberFragment) and its checks in their order. */
public class OpenMemberTest extends JobTest {

    /** Tiers, select, invite code, agreement, both pay types answer unpaid; the user is still no VIP. */
    @Test
    public void openMember() throws Exception {
        startApp();
        login(newPhone());
        tap(R.id.rlt_open_vip);
        waitForTop(OpenMemberFragment.class);
        waitForText("年度会员");
        tap("季度会员");
        RecyclerView tiers = view(R.id.recyclerView);
        // Position 1 is the 季度会员 row tapped above, and only its check mark shows.
        assertTrue(tiers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_checked).isShown());
        assertFalse(tiers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_checked).isShown());
        tap(R.id.bt_activation_code);
        inviteCode("A1001");
        // waitFor polls until the preference holds the code rather than reading it once.
        waitFor("the saved code", () -> "A1001".equals(SPUtils.get(activity, CONFIG_COW.INVITE_CODE, "")));
        check(R.id.cb);
        pay("微信支付", "支付未完成");
        pay("支付宝支付", "支付失败");
        assertTrue(top() instanceof OpenMemberFragment);
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        // Asks the server directly for this user's info. The \A delimiter makes next() return the
        // whole body, which must still show vip 0 after both unpaid attempts.
        try (Scanner in = new Scanner(new URL(server.url() + "user/info?token=" + token).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"vip\":0"));
        }
        back();
        waitForText("我的收藏");
        // The user never became a member, so the account page has no flt_vip_time view.
        assertNull(view(R.id.flt_vip_time));
    }

    /** Without login: a wrong invite code is refused, then the agreement, then the pay type, then the login page. */
    @Test
    public void checksInOrderWithoutLogin() {
        startApp();
        tap(R.id.search_item);
        tap("幽默调侃");
        // Without login, this category shows a dialog whose 会员充值 button leads to the member page.
        tap(dialog(), "会员充值");
        waitForTop(OpenMemberFragment.class);
        waitForText("年度会员");
        tap(R.id.bt_activation_code);
        inviteCode("X0000");
        waitFor("the refusal", () -> "邀请码错误，请重新输入".equals(toast()));
        // X0000 was refused; A1001 must then be saved before the next press.
        inviteCode("A1001");
        waitFor("the saved code", () -> "A1001".equals(SPUtils.get(activity, CONFIG_COW.INVITE_CODE, "")));
        tap(R.id.bt_activation_code);
        assertEquals("请同意会员协议", toast());
        check(R.id.cb);
        tap(R.id.bt_activation_code);
        tap(dialog(), "支付宝支付");
        assertEquals("尚未登录，请登录后购买", toast());
        waitForTop(UserLoginFragment.class);
    }

    /**
     * Expects the invite-code dialog to be showing; fills its et_content field and confirms.
     */
    private void inviteCode(String code) {
        ((EditText) dialog().findViewById(R.id.et_content)).setText(code);
        tap(dialog(), "确定");
    }

    /**
     * Each attempt starts again from the button, because a choice closes the pay-type dialog. The
     * toast is polled since it follows the server's reply.
     */
    private void pay(String type, String answer) {
        tap(R.id.bt_activation_code);
        tap(dialog(), type);
        waitFor(answer, () -> answer.equals(toast()));
    }
}
