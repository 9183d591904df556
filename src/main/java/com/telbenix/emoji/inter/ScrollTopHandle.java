/*
 * Keeps one process-wide scroll-to-top listener in a static field that every instance and the
 * static getter share.
 */
package com.telbenix.emoji.inter;

public class ScrollTopHandle {
    public static onScrollTopListener mScrollTopListener;
    /**
     * Each construction replaces the listener for all callers, so the handle built most recently
     * wins.
     */
    public ScrollTopHandle(onScrollTopListener l) {
        mScrollTopListener = l;
    }

    public static onScrollTopListener getonScrollTopListener() {
        return mScrollTopListener;
    }

    /**
     * Clears the shared field for every caller, so getonScrollTopListener returns null until
     * another handle is constructed.
     */
    public void cancel() {
        mScrollTopListener = null;
    }
}
