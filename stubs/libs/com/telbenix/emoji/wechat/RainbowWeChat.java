// Plain stand-in of the app's WeChat client com.telbenix.emoji.wechat.RainbowWeChat (WeChat sign-in
// and sharing are not rebuilt): sign-in answers at once with a stand-in identity, an openId stable for
// this device plus a fresh access token, so the app's own server login runs; a share is only recorded.
package com.telbenix.emoji.wechat;

import android.widget.Toast;

import com.jin.rainbow.app.Rainbow;
import com.jin.rainbow.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class RainbowWeChat {
    private static final RainbowWeChat INSTANCE = new RainbowWeChat();
    private IWeChatSignInCallback mSignInCallback;
    // Recorded shares as "scene url".
    private final List<String> mShares = new ArrayList<>();

    private RainbowWeChat() {
    }

    public static RainbowWeChat getInstance() {
        return INSTANCE;
    }

    public RainbowWeChat setIWeChatSignInCallback(IWeChatSignInCallback callback) {
        this.mSignInCallback = callback;
        return this;
    }

    public void WeChatSignIn() {
        String openId = "wx-" + DeviceUtils.getUniqueId(Rainbow.getApplicationContext());
        mSignInCallback.onSignInSuccess(openId, UUID.randomUUID().toString());
    }

    /** scene 0 is a chat, 1 the moments. */
    public void ShareStringWx(String url, int scene) {
        mShares.add(scene + " " + url);
        Toast.makeText(Rainbow.getApplicationContext(),
                scene == 1 ? "已记录分享到朋友圈" : "已记录分享给微信好友", Toast.LENGTH_SHORT).show();
    }
}
