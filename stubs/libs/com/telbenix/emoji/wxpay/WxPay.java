// Plain stand-in of the app's WeChat-pay bridge com.telbenix.emoji.wxpay.WxPay (the WeChat billing
// service is not rebuilt): sendPayReq() charges nothing and answers at once through onFailed.
package com.telbenix.emoji.wxpay;

import android.app.Activity;

public class WxPay {
    private OnWxPayListener mOnWxPayListener;

    public WxPay(Activity activity, String payData, OnWxPayListener listener) {
        this.mOnWxPayListener = listener;
    }

    public void sendPayReq() {
        mOnWxPayListener.onFailed("支付未完成");
    }

    public interface OnWxPayListener {
        void onSuccess();

        void onFailed(String errMsg);
    }
}
