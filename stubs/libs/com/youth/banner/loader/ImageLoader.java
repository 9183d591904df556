// Stands in for the banner library's ImageLoader (not served by any registry):
// a small working replacement written from the app's callers. Loads one page's image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
