/*
 * Callback interface with a single no-argument method; ScrollTopHandle stores one instance of it
 * for later retrieval.
 */
package com.telbenix.emoji.inter;

public interface onScrollTopListener {
    void scrollTop();
}
