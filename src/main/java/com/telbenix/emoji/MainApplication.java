package com.telbenix.emoji;

import android.app.Application;
import android.os.Build;

import com.telbenix.emoji.cst.CONFIG_COW;
import com.jin.rainbow.app.Rainbow;

public class MainApplication extends Application {
    /** The app's cache folder, without a trailing "/"; under files/ so the FileProvider paths cover it. */
    public static String CACHE_PATH;
    /** The device maker in lower case, e.g. "zte". */
    public static String mobileName;

    @Override
    public void onCreate() {
        super.onCreate();
        Rainbow.init(this);
        Rainbow.setApiHost(CONFIG_COW.BASE_URL);
        CACHE_PATH = getFilesDir().getPath() + "/cache";
        mobileName = Build.MANUFACTURER.toLowerCase();
    }
}
