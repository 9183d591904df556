/*
 * Covers the account tab's login page, the register and find-password pages it opens, and the
 * invite-code dialog shown before third-party login. Tests type into fields by id, tap, and wait
 * for the toast or screen text that each check or server reply produces. tapExpect() and
 * answerInviteCode() clear old toasts first, so a match comes from the current tap. post() calls
 * the test server directly to set up accounts and to confirm which password it accepts, reading
 * the code field of the JSON reply.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jin.rainbow.app.Rainbow;
import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.WebFiveActivity;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.FireSearchListFragment;
import com.telbenix.emoji.fragment.GetPasswordFragment;
import com.telbenix.emoji.fragment.RegFragment;
import com.telbenix.emoji.fragment.UserLoginFragment;
import com.telbenix.emoji.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Login, register and find password, with their form checks and the invite-code dialog. */
public class LoginTest extends JobTest {

    /** Agreement links, the 60 s SMS countdown, login by code, QQ login after the invite code. */
    @Test
    public void login() {
        startApp();
        tap("个人中心");
        TextView agree = view(R.id.tv_agree);
        // Each ClickableSpan in the agreement text is clicked directly; the first is expected to
        // open the user agreement and the second the privacy policy, both in WebFiveActivity.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agree);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebFiveActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(titles[i], web.getStringExtra("title"));
        }
        String phone = newPhone();
        type(R.id.et_mobile_No, phone);
        tap(R.id.tv_checkNo);
        TextView getCode = view(R.id.tv_checkNo);
        waitFor("the countdown", () -> getCode.getText().toString().endsWith("秒后重发"));
        assertFalse(getCode.isClickable());
        // Advancing the main looper's clock by 60 seconds runs the whole countdown, after which
        // the button label is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        login(phone);
        // substring(7) keeps what follows the seventh character, which for an 11-digit number is
        // its last four digits, shown after 用户.
        waitForText("用户" + phone.substring(7));

        // Removing the stored token logs out locally, so reopening the tab shows the login page
        // again.
        SPUtils.remove(activity, CONFIG_COW.TOKEN);
        tap("首页");
        tap("个人中心");
        tap(R.id.tv_tencent_login);
        // The first tap only asks for the invite code; once A1001 is accepted no dialog remains,
        // and the second tap runs the login itself.
        answerInviteCode("A1001");
        assertNull(dialog());
        tap(R.id.tv_tencent_login);
        waitFor("QQ login", () -> "登录成功".equals(toast()));
        assertTrue(((TextView) view(R.id.tv_name)).getText().toString().startsWith("QQ用户"));
    }

    /** A new account registers, then its password is known to the server and it logs in. */
    @Test
    public void register() throws IOException {
        startApp();
        tap("个人中心");
        tap(R.id.tv_reg);
        waitForTop(RegFragment.class);
        String phone = newPhone();
        type(R.id.et_mobile_No, phone);
        tap(R.id.tv_checkNo);
        // The test server keeps the SMS code it issued, so the test reads the code from there.
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(R.id.et_check_No, server.smsCode(phone));
        type(R.id.et_pwd, "pw1234");
        type(R.id.et_pwd_again, "pw1234");
        tap(R.id.btn_reg);
        waitFor("registered", () -> "注册成功，请登录".equals(toast()));
        waitForText("您好，欢迎登录");
        // A code of 200 in the reply means the server accepts this password for the new phone.
        assertEquals(200, post("user/mobile/login", "mobile", phone, "password", "pw1234"));
        login(phone);
        waitForText("用户" + phone.substring(7));
    }

    /** An SMS code and a new password replace the old password on the server. */
    @Test
    public void findPassword() throws IOException {
        String phone = newPhone();
        // The account is set up through the server before the app starts: one SMS code, then a
        // register call that uses it.
        post("sms/check/code", "phone", phone, "opt", "2", "uniqueCode", "t");
        String old = server.smsCode(phone);
        post("user/mobile/register", "mobile", phone, "smsCode", old, "password", "old123", "uniqueCode", "t");
        startApp();
        tap("个人中心");
        tap(R.id.tv_findPWD);
        waitForTop(GetPasswordFragment.class);
        type(R.id.et_mobile_No, phone);
        tap(R.id.tv_checkNo);
        // Waits for a code other than the registration one, so the typed code is the one this page
        // requested.
        waitFor("the SMS code", () -> !old.equals(server.smsCode(phone)));
        type(R.id.et_check_No, server.smsCode(phone));
        type(R.id.et_pwd, "new123");
        type(R.id.et_pwd_again, "new123");
        tap(R.id.btn_send);
        waitFor("reset", () -> "密码找回成功，请重新登录".equals(toast()));
        waitForText("您好，欢迎登录");
        assertEquals(200, post("user/mobile/login", "mobile", phone, "password", "new123"));
        // The old password now gets a code other than 200.
        assertEquals(302, post("user/mobile/login", "mobile", phone, "password", "old123"));
    }

    /** Login page checks in order: phone empty or short, agreement unticked, wrong code. */
    @Test
    public void loginFormChecks() {
        startApp();
        tap("个人中心");
        tapExpect(R.id.tv_checkNo, "请输入正确手机号");
        // Seven digits are too short, so the phone check fails first.
        type(R.id.et_mobile_No, "1391234");
        tapExpect(R.id.btn_login, "请输入正确手机号");
        type(R.id.et_mobile_No, newPhone());
        type(R.id.et_check_No, "000000");
        // With a valid phone and a code typed, the unticked agreement is the next check to fail.
        tapExpect(R.id.btn_login, "请同意用户协议与隐私政策");
        check(R.id.cb);
        // 000000 was never issued, so the server rejects it.
        tapExpect(R.id.btn_login, "验证码错误或已过期");
    }

    /** Register and find password checks in order: phone, code, password, passwords differ, wrong code; an unreadable SMS answer starts no countdown. */
    @Test
    public void registerAndFindPasswordFormChecks() {
        startApp();
        tap("个人中心");
        // The same checks run on both pages, each opened by its own link id and submitted by its
        // own button.
        formChecks(R.id.tv_reg, R.id.btn_reg);
        formChecks(R.id.tv_findPWD, R.id.btn_send);
    }

    /** A wrong invite code asks again and is not kept after exit; a right one lets WeChat sign-in run once agreed. */
    @Test
    public void inviteCodeDialog() {
        startApp();
        tap("个人中心");
        tap(R.id.tv_wechat_login);
        answerInviteCode("B0000");
        assertEquals("邀请码错误，请重新输入", toast());
        tap(dialog(), "退出");
        // 退出 finishes the activity, and the fresh start below must ask for the code again.
        assertTrue(activity.isFinishing());

        startApp();
        tap("个人中心");
        tap(R.id.tv_wechat_login);
        answerInviteCode("A1001");
        // With the code accepted, the login button still requires the agreement to be ticked.
        tapExpect(R.id.tv_wechat_login, "请同意用户协议与隐私政策");
        check(R.id.cb);
        tapExpect(R.id.tv_wechat_login, "登录成功");
        assertTrue(((TextView) view(R.id.tv_name)).getText().toString().startsWith("微信用户"));
    }

    /** Closed on the 个人中心 tab with no token, the login page comes back and the tab stays usable; started over the main screen (from search), it closes back to search. */
    @Test
    public void loginPageCloses() {
        startApp();
        tap("个人中心");
        // With no token, closing the page on the tab leaves it to come back when the tab is
        // reopened.
        tap(R.id.img_close);
        waitForText("您好，欢迎登录");
        tap("首页");
        tap("个人中心");
        waitForText("您好，欢迎登录");
        tap("首页");
        tap(R.id.search_item);
        waitForTop(FireSearchListFragment.class);
        // Without a token, this opens the login page over the search page, and closing it must
        // return to search.
        tap(R.id.tv_search);
        waitForTop(UserLoginFragment.class);
        tap(R.id.img_close);
        waitForTop(FireSearchListFragment.class);
    }

    private void answerInviteCode(String code) {
        waitFor("the invite-code dialog", () -> dialog() != null);
        ((EditText) dialog().findViewById(R.id.et_content)).setText(code);
        // Cleared so that a wrong-code toast read afterwards comes from this answer.
        ShadowToast.reset();
        tap(dialog(), "确定");
        // Stops waiting when a dialog shows (a wrong code) or when A1001 is stored (accepted);
        // A1001 is the only code this recognises as accepted.
        waitFor("the code check", () -> dialog() != null || "A1001".equals(SPUtils.get(activity, CONFIG_COW.INVITE_CODE, "")));
    }

    private void tapExpect(int id, String text) {
        // Without the reset, an identical toast from an earlier tap would satisfy the wait at
        // once.
        ShadowToast.reset();
        tap(id);
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    private void formChecks(int open, int send) {
        tap(open);
        tapExpect(R.id.tv_checkNo, "请输入正确手机号");
        // Both the get-code link and the submit button check the phone first.
        tapExpect(send, "请输入正确手机号");
        type(R.id.et_mobile_No, newPhone());
        // The html/ host makes the SMS reply unreadable; the label must stay 获取验证码, showing that
        // no countdown started.
        Rainbow.setApiHost(server.url() + "html/");
        tap(R.id.tv_checkNo);
        waitFor("the SMS answer", () -> dialog() == null);
        assertEquals("获取验证码", ((TextView) view(R.id.tv_checkNo)).getText().toString());
        // Restored so that the final wrong-code check reaches the real server.
        Rainbow.setApiHost(server.url());
        tapExpect(send, "请输入验证码");
        type(R.id.et_check_No, "000000");
        tapExpect(send, "请输入密码");
        type(R.id.et_pwd, "abc123");
        type(R.id.et_pwd_again, "abc124");
        tapExpect(send, "请确认密码一样");
        type(R.id.et_pwd_again, "abc123");
        tapExpect(send, "验证码错误或已过期");
        // Leaving the page lets the second call open the other page from the login page.
        back();
    }

    private static int post(String path, String... params) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // Parameters come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < params.length; i += 2) {
            body.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.url() + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply body is parsed as a JSON object and its code field returned;
            // try-with-resources closes the response.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }
}
