/*
 * Reads per-install app facts: a random id kept in private shared preferences, and the version
 * name from the package manager.
 */
package com.jin.rainbow.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS = "rainbow_device";
    private static final String KEY_ID = "unique_id";

    /** An id made on first use and kept for this install. */
    public static String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        // Only on first use: the new UUID is saved with apply(), which writes in the background,
        // and the same value is returned right away.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
