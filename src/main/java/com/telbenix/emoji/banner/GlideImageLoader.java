/*
 * Loads each banner image, whatever path object the banner supplies, into its ImageView through
 * Glide, tied to the given context.
 */
package com.telbenix.emoji.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 图片加载类，用 Glide 加载 banner 图片
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

}
