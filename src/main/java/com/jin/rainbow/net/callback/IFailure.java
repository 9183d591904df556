package com.jin.rainbow.net.callback;

/** The request could not be made (no connection, I/O error). */
public interface IFailure {
    void onFailure();
}
