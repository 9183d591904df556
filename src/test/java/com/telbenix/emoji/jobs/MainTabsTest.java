/*
 * Drives the main screen through its four bottom tabs, then the exit path on back presses. The
 * first back only toasts; the second is expected to exit the process. That exit is caught by a
 * SecurityManager whose checkExit throws, so the test JVM survives and the exit status can be read
 * from the exception message.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.widget.TextView;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;

import org.junit.Test;

import java.security.Permission;

/** The four main tabs and the double back press that exits. */
public class MainTabsTest extends JobTest {

    /** Each tab shows its page, 个人中心 without a token the login page; back twice within 2 s exits. */
    @Test
    public void mainTabs() {
        startApp();
        tap("表情");
        assertEquals("表情", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        tap("展示面");
        assertEquals("展示面", ((TextView) view(R.id.tv_topbar_title)).getText().toString());
        tap("个人中心");
        assertNotNull(view(R.id.et_mobile_No));
        tap("首页");
        assertNull(view(R.id.et_mobile_No));
        waitForText("开场白");

        back();
        assertEquals("再按一次退出程序", toast());
        assertFalse(activity.isFinishing());
        // The earlier manager is kept so the finally block can restore it; otherwise later tests
        // in this JVM would inherit the exit-blocking one.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets installing this manager and every other check pass, so
            // only exit is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            // Reached only if the second back returned without calling exit.
            fail("the second back did not exit");
        } catch (SecurityException e) {
            // Status 0 is a normal exit.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
