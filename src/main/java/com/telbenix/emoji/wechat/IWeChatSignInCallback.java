package com.telbenix.emoji.wechat;

/**
 * Answer of a WeChat sign-in.
 */
public interface IWeChatSignInCallback {
    void onSignInSuccess(String openId, String accessToken);

    void onSignInSuccess(String openId);
}
