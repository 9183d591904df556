/*
 * A Glide transformation that circle-crops each bitmap and strokes a ring inside its edge. The
 * constructor converts the dp width to pixels using the system density and prepares the paint.
 * transform crops the bitmap, then draws the ring on it. updateDiskCacheKey, equals and hashCode
 * all use the width and colour, so Glide caches and compares two instances with the same values as
 * one transformation.
 */
package com.telbenix.emoji.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: a circle crop with a ring of borderWidth dp in borderColor.
 */
public class GlideCircleWithBorder extends BitmapTransformation {
    private static final String ID = "com.telbenix.emoji.widget.GlideCircleWithBorder";
    private final int mBorderWidth;
    private final int mBorderColor;
    private final Paint mBorderPaint;

    public GlideCircleWithBorder(int borderWidth, int borderColor) {
        this.mBorderWidth = borderWidth;
        this.mBorderColor = borderColor;
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        // Resources.getSystem() gives the device density without a Context; for example, 2 dp at
        // density 3.0 is a 6 px stroke.
        mBorderPaint.setStrokeWidth(Resources.getSystem().getDisplayMetrics().density * borderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // circleCrop draws into a fresh bitmap from the pool, so the ring can be drawn onto it.
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        Canvas canvas = new Canvas(circle);
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the ring inside the circle. For example, a 100 px circle with a 6 px stroke is drawn at
        // radius 47, covering radii 44 to 50.
        float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f,
                radius - mBorderPaint.getStrokeWidth() / 2f, mBorderPaint);
        // Detaches the canvas from the bitmap before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return circle;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Width and colour are part of the key, so results with different borders are cached
        // apart.
        messageDigest.update((ID + mBorderWidth + "," + mBorderColor).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideCircleWithBorder) {
            GlideCircleWithBorder other = (GlideCircleWithBorder) o;
            return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same width and colour give the same hash.
        return ID.hashCode() + mBorderWidth * 31 + mBorderColor * 17;
    }
}
