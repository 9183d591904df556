/*
 * Launches the splash and checks the privacy dialog. Agreeing leads into MainFiveActivity and is
 * remembered, so a second launch shows no dialog and starts the main activity directly. Cancelling
 * closes the splash and starts nothing.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.MainFiveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** The splash, the first-run privacy dialog, and later runs. */
public class StartTest extends JobTest {

    @Test
    public void firstRunAsksForConsentThenLaterRunsGoStraightIn() {
        Activity splash = launchSplash();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        tap(privacy, "同意");
        // follow takes the activity the splash started; the splash itself must be finishing after
        // handing over.
        activity = follow(splash);
        assertTrue(activity instanceof MainFiveActivity);
        assertTrue(splash.isFinishing());
        waitForText("开场白");

        // Clears recorded dialogs, so a null latest dialog proves the second launch showed none.
        ShadowDialog.reset();
        Activity again = launchSplash();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainFiveActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWaitsThreeSecondsAndCancelCloses() {
        long start = SystemClock.uptimeMillis();
        Activity splash = launchSplash();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        // On the uptime clock, the dialog appears no earlier than 3000 ms after the launch began.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        tap(privacy, "取消");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
