package com.telbenix.emoji.qq;

/**
 * Answer of a QQ sign-in.
 */
public interface IQQSignInCallback {
    void onSignInSuccess(String openId, String accessToken);

    void onSignInSuccess(String openId);
}
