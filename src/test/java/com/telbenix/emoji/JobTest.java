package com.telbenix.emoji;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jin.rainbow.app.Rainbow;
import com.telbenix.emoji.activity.SplashFiveActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportFragment;
import stubs.server.StandInServer;

/**
 * Drives the app as a user does: from the launcher intent through SplashFiveActivity into
 * MainFiveActivity, by taps on what the screens show, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTest {
    protected static StandInServer server;
    protected Activity activity;

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        Rainbow.setApiHost(server.url());
        ShadowDialog.reset();
    }

    /** Launches the splash, lets its 3 s run (Robolectric's clock runs the animation during setup), agrees to the first-run dialog, opens the main screen and closes the help video. */
    protected Activity startApp() {
        Activity splash = launchSplash();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            tap(privacy, "同意");
        }
        activity = follow(splash);
        settle();
        for (Dialog help : ShadowDialog.getShownDialogs()) {
            help.dismiss();
        }
        return activity;
    }

    protected Activity launchSplash() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashFiveActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return splash;
    }

    /** Builds the activity that the given one started, as Android would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the network run until the condition holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + texts());
            }
            step();
        }
        step();
    }

    /** Lets pending answers arrive and the screen update. */
    protected void settle() {
        for (int i = 0; i < 8; i++) {
            step();
        }
    }

    private void step() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits until a view showing this text is on the screen. */
    protected TextView waitForText(String text) {
        waitFor("\"" + text + "\"", () -> find(text) != null);
        return find(text);
    }

    /** Taps the view on the screen that shows this text (or its nearest clickable parent). */
    protected void tap(String text) {
        TextView view = waitForText(text);
        click(view);
    }

    protected void tap(Dialog dialog, String text) {
        List<TextView> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), text, found);
        assertTrue("no \"" + text + "\" in the dialog", !found.isEmpty());
        click(found.get(0));
        settle();
    }

    protected void tap(int id) {
        waitFor("view " + id, () -> view(id) != null);
        click(view(id));
    }

    protected void click(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        assertTrue("nothing answers a tap on " + view, target.hasOnClickListeners());
        target.performClick();
        settle();
    }

    /** The shown view with this id on the activity's screen, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        List<View> found = new ArrayList<>();
        collectId(activity.getWindow().getDecorView(), id, found);
        return found.isEmpty() ? null : (T) found.get(0);
    }

    protected void type(int id, String text) {
        EditText edit = view(id);
        assertNotNull("no input " + id, edit);
        edit.setText(text);
    }

    protected void check(int id) {
        CheckBox box = view(id);
        box.setChecked(true);
    }

    protected TextView find(String text) {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every shown text on the activity's screen. */
    protected String texts() {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected String dialogTexts() {
        StringBuilder out = new StringBuilder();
        texts(dialog().getWindow().getDecorView(), out);
        return out.toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fragment on top of the main screen's stack. */
    protected Fragment top() {
        List<Fragment> fragments = ((MainFiveActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    protected void waitForTop(Class<? extends SupportFragment> cls) {
        waitFor(cls.getSimpleName() + " on top", () -> cls.isInstance(top()));
    }

    protected void back() {
        activity.onBackPressed();
        settle();
    }

    /** The pull-to-refresh listener, called directly as the host runs no swipe gesture. */
    protected static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
    }

    /** An API host on a closed loopback port, where every request fails to connect. */
    protected static String refusedHost() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Logs in from the 个人中心 tab with the code the SMS stand-in kept; leaves the account page shown. */
    protected void login(String phone) {
        tap("个人中心");
        type(R.id.et_mobile_No, phone);
        tap(R.id.tv_checkNo);
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        type(R.id.et_check_No, server.smsCode(phone));
        check(R.id.cb);
        tap(R.id.btn_login);
        waitFor("login", () -> "登录成功".equals(toast()));
        settle();
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    private static void collectId(View view, int id, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
