package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;

import com.jin.rainbow.app.Rainbow;
import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.fragment.PayMoneyFragment;
import com.telbenix.emoji.fragment.UserLoginFragment;

import org.junit.Test;

/** The pay order page, reached from the search page's member dialog (永久搜索权限). */
public class PayMoneyTest extends JobTest {

    /** The label for orderType 3 and the price; Alipay, then WeChat after the switch, both answer unpaid; an unreadable order answer starts nothing. */
    @Test
    public void payOrder() {
        startApp();
        login(newPhone());
        tap("首页");
        tap(R.id.search_item);
        tap("幽默调侃");
        tap(dialog(), "永久搜索权限");
        waitForTop(PayMoneyFragment.class);
        waitForText("恋爱话术");
        waitForText("￥9.9");
        tap(R.id.payorder_alipay_rl);
        tap("立即购买");
        waitFor("Alipay's answer", () -> "支付失败".equals(toast()));
        tap(R.id.payorder_wechat_rl);
        tap("立即购买");
        waitFor("WeChat's answer", () -> "支付未完成".equals(toast()));
        Rainbow.setApiHost(server.url() + "html/");
        tap("立即购买");
        waitFor("the order answer", () -> dialog() == null);
        waitForTop(PayMoneyFragment.class);
    }

    /** Without login 立即购买 says so and opens the login page. */
    @Test
    public void payWithoutLoginOpensLogin() {
        startApp();
        tap(R.id.search_item);
        tap("幽默调侃");
        tap(dialog(), "永久搜索权限");
        waitForTop(PayMoneyFragment.class);
        tap("立即购买");
        assertEquals("未登录，请登录后购买", toast());
        waitForTop(UserLoginFragment.class);
    }
}
