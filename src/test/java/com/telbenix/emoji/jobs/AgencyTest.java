/*
 * Walks the agency screens of the agent whose invite code is A1001: the figures returned for that
 * agent, copying the code, a withdrawal refused on the client and then accepted, the withdrawal,
 * team and income lists, and uploading an income code image through the gallery picker. A second
 * test repeats the walk with a token the server refuses and expects the pages to stay open and the
 * upload to report the login message. The upload helper answers the gallery pick with a small PNG
 * written to the app's files directory, and the first test then reads user/info directly to see
 * where the picture was stored.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.AgencyCashApplyFragment;
import com.telbenix.emoji.fragment.AgencyIndexFragment;
import com.telbenix.emoji.fragment.AgencyTeamIndexFragment;
import com.telbenix.emoji.fragment.AgenyCashRecordFragment;
import com.telbenix.emoji.fragment.AgenyIncomeListFragment;
import com.telbenix.emoji.fragment.AgenyTeamListFragment;
import com.telbenix.emoji.utils.SPUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Scanner;

/** The agency pages of the seed agent (13800000001, invite code A1001). */
public class AgencyTest extends JobTest {

    /** Figures, copy, cash apply (too much refused before it is sent, 1 yuan accepted), records, team, income and the income code upload. */
    @Test
    public void agency() throws Exception {
        startApp();
        login("13800000001");
        waitForText("邀请码：A1001");
        tap("代理");
        waitForTop(AgencyIndexFragment.class);
        waitForText("171.77");
        assertEquals("40.00", ((TextView) view(R.id.tv_today_money)).getText().toString());
        tap("复制");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The balance is kept as shown so the next step can ask for exactly one yuan more, e.g.
        // 10.50 shown gives 11.50 typed.
        String cash = ((TextView) view(R.id.tv_current_money)).getText().toString();

        tap("提现");
        waitForTop(AgencyCashApplyFragment.class);
        waitForText("可提现金额：" + cash + "元");
        ((EditText) view(R.id.et_cash)).setText(new BigDecimal(cash).add(BigDecimal.ONE).toString());
        tap("申请提现");
        assertEquals("提现的金额不能大于可提现金额", toast());
        // No dialog appears, so the too-large amount was stopped before any request gave an
        // answer.
        assertNull(dialog());
        apply("1", "提现申请已提交，请等待审核");
        tap("提现记录");
        waitForTop(AgenyCashRecordFragment.class);
        waitForText("审核中");
        waitForText("￥1.00");
        // The paid row shows its payment certificate image and the pending row hides it.
        assertTrue(certificate("已打款").isShown());
        assertFalse(certificate("审核中").isShown());
        // Two backs leave the record list and then the cash apply page.
        back();
        back();

        tap("团队数据");
        waitForTop(AgencyTeamIndexFragment.class);
        waitForText("211.77");
        tap(R.id.btn_team_info);
        waitForTop(AgenyTeamListFragment.class);
        waitForText("代理小林");
        back();
        tap("收益明细");
        waitForTop(AgenyIncomeListFragment.class);
        waitForText("会员小陈");
        back();
        back();

        uploadIncomeCode("上传成功");
        String token = (String) SPUtils.get(activity, CONFIG_COW.TOKEN, "");
        // Reads user/info over plain HTTP with the same token to check that moneyPicUrl now points
        // under the server's files/up/ path.
        try (Scanner in = new Scanner(new URL(server.url() + "user/info?token=" + token).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"moneyPicUrl\":\"" + server.url() + "files/up/"));
        }
    }

    /** An expired token: the agency and team pages stay open without figures; the income code upload says it failed. */
    @Test
    public void agencyWithExpiredToken() throws Exception {
        startApp();
        login("13800000001");
        waitForText("邀请码：A1001");
        // The token is swapped only after login so the agency screens are reached and then asked
        // for with a refused token.
        SPUtils.put(activity, CONFIG_COW.TOKEN, "expired");
        tap("代理");
        waitForTop(AgencyIndexFragment.class);
        // settle lets the refused answers arrive; the test only needs the page to stay on top
        // without figures.
        settle();
        tap("团队数据");
        waitForTop(AgencyTeamIndexFragment.class);
        settle();
        back();
        uploadIncomeCode("登录失效，请重新登录");
    }

    private void uploadIncomeCode(String answer) throws Exception {
        tap("提现信息");
        activity = follow(activity);
        // Granting read storage first keeps a permission request from coming between the tap and
        // the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap("上传收款码");
        tap(dialog(), "从相册选择");
        // The picker is started for a result, so its intent is taken from the pending results and
        // must be ACTION_PICK.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(activity.getFilesDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 16 by 16 bitmap compressed to PNG gives a real image file for the upload.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the chosen file as the picker's result, which starts the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor("the upload", () -> answer.equals(toast()));
    }

    private View certificate(String status) {
        // The status text sits two levels below the row, so its grandparent is searched for the
        // certificate image.
        return ((View) waitForText(status).getParent().getParent()).findViewById(R.id.img_pay_info);
    }

    /**
     * Types the amount, sends it, waits for a dialog containing the expected answer and confirms
     * it.
     */
    private void apply(String money, String answer) {
        ((EditText) view(R.id.et_cash)).setText(money);
        tap("申请提现");
        waitFor(answer, () -> dialog() != null && dialogTexts().contains(answer));
        tap(dialog(), "确定");
    }
}
