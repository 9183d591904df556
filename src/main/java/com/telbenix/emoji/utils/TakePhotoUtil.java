/*
 * Lets the user pick a picture source from a bottom dialog, then checks the permission and starts
 * the camera or gallery. showPop builds the dialog once and reuses it; each option dismisses it
 * and calls takePhoto or choosePhoto. Both go through granted and then startForResult, which route
 * to the fragment when one was given and to the activity otherwise. takePhoto needs setTempFile to
 * have been called first, because the camera's output URI is built from tempFile.
 */
package com.telbenix.emoji.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Offers camera or gallery for one picture. Results come back to the fragment, or to the activity
 * when there is no fragment: request code 1 for the camera (the picture is in the temp file), 2 for
 * the gallery. The permission is asked first under the same code; once granted, the caller's
 * onRequestPermissionsResult calls takePhoto()/choosePhoto() again.
 */
public class TakePhotoUtil {
    /**
     * getUriForFile resolves tempFile against the FileProvider registered under this authority.
     */
    private static final String AUTHORITY = "com.telbenix.emoji.fileProvider";
    private Activity activity;
    private Fragment fragment;
    /**
     * Theme resource id used for the dialog.
     */
    private int style;
    private File tempFile;
    private Dialog dialog;

    public TakePhotoUtil(Activity activity, int style, Fragment fragment) {
        this.activity = activity;
        this.style = style;
        this.fragment = fragment;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /** A bottom dialog offering 拍照, 从相册选择 and 取消. */
    public void showPop(View anchor) {
        // The dialog and its three rows are built on the first call only; later calls just show
        // the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(activity, style);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            addItem(layout, "拍照", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    takePhoto();
                }
            });
            addItem(layout, "从相册选择", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    choosePhoto();
                }
            });
            addItem(layout, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Pinned to the bottom and stretched to full width below, so the dialog sits as a
            // strip along the screen's bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void addItem(LinearLayout layout, String text, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels; at density 3.0 that is 42 px.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(listener);
        layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The camera, writing into the temp file (request code 1). */
    public void takePhoto() {
        if (!granted(Manifest.permission.CAMERA, 1)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes to tempFile through a FileProvider content URI, so tempFile must
        // be set before this point.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, tempFile));
        // Grants the receiving camera app read and write access to that URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, 1);
    }

    /** The gallery (request code 2). */
    public void choosePhoto() {
        // Code 2 matches the gallery's result code, so a grant callback can tell this request from
        // the camera's.
        if (!granted(Manifest.permission.READ_EXTERNAL_STORAGE, 2)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(intent, 2);
    }

    /** True when granted; otherwise asks for it under requestCode and returns false. */
    private boolean granted(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asking through the fragment, when present, sends the grant result to the same component
        // that receives the activity result.
        PermissionGen gen = fragment != null ? PermissionGen.with(fragment) : PermissionGen.with(activity);
        gen.addRequestCode(requestCode).permissions(permission).request();
        return false;
    }

    private void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
