package com.jin.rainbow.net.callback;

/** An HTTP answer with a non-2xx status. */
public interface IError {
    void onError(int code, String msg);
}
