/*
 * Static helpers for pages: a clipboard copy, saving a picture to the public pictures folder,
 * random Chinese text, the code-302 logout hand-off and two VIP gates. Both gates call needMember,
 * which returns true after raising the member prompt so the caller stops; otherwise they open the
 * article page or launch the video player.
 */
package com.telbenix.emoji.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.IndexFragment;
import com.telbenix.emoji.fragment.OpenMemberFragment;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.video.PLVideoViewNewActivity;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.jin.rainbow.app.Rainbow;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import me.yokeyword.fragmentation.SupportActivity;

public class CommonUtils {

    public static void copy(String text) {
        // Takes the application context from Rainbow, so no Activity is needed; the clip label is
        // "text".
        ClipboardManager cm = (ClipboardManager) Rainbow.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Downloads the picture on a worker thread into the device's pictures folder, then says so. */
    public static void downLoadImg(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                // The path is fixed before the try so the main-thread step scans and reports the
                // same file; the timestamp keeps the names of separate saves apart.
                final String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "emoji_" + System.currentTimeMillis() + ".png").getPath();
                try {
                    Bitmap bitmap = BitmapUtils.loadBitmap(url);
                    // saved stays false when loading throws, the picture cannot be decoded or
                    // writing fails, and each of these ends in the failure toast.
                    saved = bitmap != null && BitmapUtils.saveBitmap(path, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable below can capture only
                // final variables.
                final boolean ok = saved;
                // The toast and the media scan run on the main looper; the scan lets the gallery
                // list the new file.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                            ToastUtil.showShort(context, "已保存到相册");
                        } else {
                            ToastUtil.showShort(context, "保存失败");
                        }
                    }
                });
            }
        }).start();
    }

    /** n random common Chinese characters (GB2312 level 1). */
    public static String getRandomJianHan(int n) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character is a GB2312 byte pair, the first byte from 0xB0 to 0xD6 and the
            // second from 0xA1 to 0xFE.
            byte[] b = {(byte) (0xB0 + random.nextInt(39)), (byte) (0xA1 + random.nextInt(94))};
            try {
                // If GB2312 were unsupported that pair is skipped, so the result can be shorter
                // than n; n of 0 or less gives "".
                sb.append(new String(b, "GB2312"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /** Code 302 (login failed or expired): IndexFragment clears the saved login and shows the login page. */
    public static void LogOut(Fragment fragment, int code) {
        // Codes other than 302 are ignored.
        if (code == 302) {
            ((SupportActivity) fragment.getActivity()).findFragment(IndexFragment.class).LogoutSuccess();
        }
    }

    /** Opens the article page, or for VIP content (showVip 1) and a user who is not VIP the member prompt. */
    public static void isMemberCanWatch(Activity activity, String id, String url, String title, int webViewType, int showVip) {
        if (needMember(activity, showVip)) {
            return;
        }
        ((SupportActivity) activity).start(WebViewFragment.newInstance(id, url, title, webViewType));
    }

    /** Plays the video, or for VIP content (showVip 1) and a user who is not VIP the member prompt. */
    public static void isMemberCanWatchVideo(Activity activity, String link, int showVip, boolean flag) {
        if (needMember(activity, showVip)) {
            return;
        }
        PLVideoViewNewActivity.Launch(activity, link, flag);
    }

    private static boolean needMember(final Activity activity, int showVip) {
        // No prompt for non-VIP content or when the saved ISVIP flag is 1; the default of -1
        // counts as not VIP.
        if (showVip != 1 || (int) SPUtils.get(activity, CONFIG_COW.ISVIP, -1) == 1) {
            return false;
        }
        // Confirming opens OpenMemberFragment; cancelling does nothing further.
        new ConfirmDialog(activity, "该内容为会员专享，开通会员即可查看", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                ((SupportActivity) activity).start(OpenMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {
            }
        }, "");
        return true;
    }
}
