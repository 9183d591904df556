/*
 * Reads and writes single values in one private SharedPreferences file. put picks the typed setter
 * from the value's class, while get picks the typed getter from the default's class. A key should
 * therefore be read with a default of the type it was written with.
 */
package com.telbenix.emoji.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings, all in one preferences file. */
public class SPUtils {
    private static final String FILE_NAME = "emoji_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Anything that is not an Integer or Boolean, including Long, Float and null, is
            // stored as its String.valueOf text, so null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes asynchronously and reports no failure to the caller.
        editor.apply();
    }

    /** The saved value, typed like the default (String, Integer or Boolean). */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any other default type, including null, gives null without reading the file.
        return null;
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
