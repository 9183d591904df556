/*
 * Logs a new user in and opens the exhibition grid from the account page. It checks that a tap
 * hands the picture path to ShowGroupInfoActivity and that a confirmed long press saves a picture
 * into the public Pictures folder.
 */
package com.telbenix.emoji.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.telbenix.emoji.JobTest;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.fragment.ExhibitionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** The exhibition grid behind 作品展示 on the account page. */
public class ExhibitionTest extends JobTest {

    /** The grid shows type 1's pictures; a tap opens the picture viewer, a long press saves after confirm. */
    @Test
    public void exhibitionGridViewAndSave() {
        startApp();
        login(newPhone());
        tap("作品展示");
        waitForTop(ExhibitionFragment.class);
        RecyclerView grid = view(R.id.recycler_view);
        // getData() counts data rows only, so four means four pictures.
        waitFor("4 pictures", () -> ((BaseQuickAdapter) grid.getAdapter()).getData().size() == 4);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowGroupInfoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(server.url() + "files/x2.png", viewer.getStringExtra("picPath"));
        // Robolectric only records started intents, so the viewer is built from the captured one
        // to check the text it shows for the second picture.
        Activity shown = Robolectric.buildActivity(ShowGroupInfoActivity.class, viewer).setup().get();
        assertEquals("展示二", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());

        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        tap(dialog(), "确定");
        waitFor("the saved toast", () -> "已保存到相册".equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Only checks that some file exists there, not which one.
        assertTrue(saved != null && saved.length > 0);
    }
}
