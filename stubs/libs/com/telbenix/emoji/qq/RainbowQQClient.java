// Plain stand-in of the app's QQ client com.telbenix.emoji.qq.RainbowQQClient (QQ sign-in is not
// rebuilt): sign-in answers at once with a stand-in identity, an openId stable for this device plus a
// fresh access token, so the app's own server login runs.
package com.telbenix.emoji.qq;

import android.app.Activity;

import com.jin.rainbow.app.Rainbow;
import com.jin.rainbow.utils.device.DeviceUtils;

import java.util.UUID;

public final class RainbowQQClient {
    private static final RainbowQQClient INSTANCE = new RainbowQQClient();
    private IQQSignInCallback mSignInCallback;

    private RainbowQQClient() {
    }

    public static RainbowQQClient getInstance() {
        return INSTANCE;
    }

    public RainbowQQClient setIQQSignInCallback(IQQSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public void QQSignIn(Activity activity) {
        String openId = "qq-" + DeviceUtils.getUniqueId(Rainbow.getApplicationContext());
        mSignInCallback.onSignInSuccess(openId, UUID.randomUUID().toString());
    }
}
