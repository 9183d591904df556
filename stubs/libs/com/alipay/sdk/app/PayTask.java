// Plain stand-in of the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service, not rebuilt):
// pay() charges nothing and answers at once with a cancelled result (status 6001), so no order is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
