/*
 * Reads the system display metrics, so callers need no context.
 */
package com.jin.rainbow.utils.dimen;

import android.content.res.Resources;

/** Screen size in pixels. */
public class DimenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
