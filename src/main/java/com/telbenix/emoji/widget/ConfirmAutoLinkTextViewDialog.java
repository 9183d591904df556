/*
 * Builds the dialog in its constructor and shows it, with an AutoLinkStyleTextView as the message.
 * The tip is set first and then styled, so its 《…》 parts become links routed by index to
 * WebFiveActivity pages. Each button dismisses the dialog before calling the listener: confirm
 * calls onConfirm with an empty string, and cancel calls onCancel.
 */
package com.telbenix.emoji.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.WebFiveActivity;

/**
 * A confirm dialog whose message marks each 《…》 as a link: the first opens the user agreement,
 * the second the privacy policy. Only the two buttons close it. Shown on construction.
 */
public class ConfirmAutoLinkTextViewDialog {
    /**
     * Kept as fields so the setters below can relabel the buttons after the dialog is shown.
     */
    private Button btn_confirm, btn_cancel;

    public ConfirmAutoLinkTextViewDialog(final Context context, String tipContent, final OnConfirmClickListener listener) {
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        final ModelDialog modelDialog = new ModelDialog((Activity) context, R.layout.dialog_confirm_autolink_layout, R.style.normal_theme_dialog);
        AutoLinkStyleTextView tv_tip_content = (AutoLinkStyleTextView) modelDialog.findViewById(R.id.tv_tip_content);
        btn_confirm = (Button) modelDialog.findViewById(R.id.btn_confirm);
        btn_cancel = (Button) modelDialog.findViewById(R.id.btn_cancel);
        tv_tip_content.setText(tipContent);
        // addStyle reads the current text, so it must run after setText.
        tv_tip_content.addStyle();
        // The same pages as the agreement links of the login page.
        tv_tip_content.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int position) {
                // Any index beyond 1, from a third 《…》, does nothing.
                if (position == 0) {
                    WebFiveActivity.Launch(context, "https://policy.example/index/news/index?id=29", "用户协议");
                } else if (position == 1) {
                    WebFiveActivity.Launch(context, "https://policy.example/index/news/index?id=28", "隐私政策");
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelDialog.dismiss();
                // Confirm always passes an empty string, because this dialog has no input.
                listener.onConfirm("");
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modelDialog.dismiss();
                listener.onCancel();
            }
        });
        // The back key and outside taps do not close the dialog.
        modelDialog.setCancelable(false);
        modelDialog.show();
    }

    public interface OnConfirmClickListener {
        void onConfirm(String str);
        void onCancel();
    }

    public void setBtn_ConfirmText(String text) {
        btn_confirm.setText(text);
    }

    public void setBtn_CancelText(String text) {
        btn_cancel.setText(text);
    }
}
