/*
 * Shows a payment choice dialog as soon as it is constructed and hands the tapped option to the
 * caller's callback. Each option closes the dialog before calling back.
 */
package com.telbenix.emoji.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telbenix.emoji.R;

public class PaySelectorDailog {
    private Context context;
    private ModelDialog dialog;
    private OnDialogPayTypeSelect onDialogPayTypeSelect;

    public PaySelectorDailog(Context context, OnDialogPayTypeSelect onDialogPayTypeSelect){
        this.context=context;
        this.onDialogPayTypeSelect=onDialogPayTypeSelect;
        show();
    }
    private void show() {
        // Uses ModelDialog's default width of five sixths of the screen; the context must be an
        // Activity.
        dialog = new ModelDialog((Activity) context,R.layout.dialog_pay_type,R.style.normal_theme_dialog);
        dialog.show();
        RelativeLayout wechat_rl=dialog.findViewById(R.id.payorder_wechat_rl);
        RelativeLayout alipay_rl=dialog.findViewById(R.id.payorder_alipay_rl);
        wechat_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback is called with no null check, so one must be passed to the
                // constructor.
                onDialogPayTypeSelect.onWxPay();
            }
        });
        alipay_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogPayTypeSelect.onAliPay();
            }
        });
    }


    /**
     * Implemented by the caller; one method runs for each tap on an option.
     */
    public interface OnDialogPayTypeSelect{
        void onWxPay();
        void onAliPay();
    }
}
