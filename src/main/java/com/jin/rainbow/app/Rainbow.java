package com.jin.rainbow.app;

import android.content.Context;

/**
 * The library's configuration: the application context and the API host (ends with "/").
 */
public final class Rainbow {

    private static Context sContext;
    private static String sApiHost;

    private Rainbow() {
    }

    public static void init(Context ctx) {
        sContext = ctx.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void setApiHost(String host) {
        sApiHost = host;
    }

    public static String getApiHost() {
        return sApiHost;
    }
}
