/*
 * Draws a rounded bar filled with a left-to-right gradient over COLORS, plus a ring at the last
 * touched x. onSizeChanged sizes the bar and its shader, so drawing and touch mapping depend on it
 * having run. onTouchEvent clamps the touch to the bar and turns it into a 0..1 fraction. colorAt
 * interpolates the same colour stops to give the colour reported to the listener.
 */
package com.telbenix.emoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar of hues. Touching or dragging along it reports the colour under the finger
 * through OnColorBarListener.moveBar and marks the spot with a thumb.
 */
public class ColorPickView extends View {
    /**
     * Seven evenly spaced stops with red at both ends, so fractions 0 and 1 give the same colour.
     */
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    /**
     * Negative until the first touch, which keeps the thumb hidden.
     */
    private float mThumbX = -1;
    private OnColorBarListener mOnColorBarListener;

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar takes the middle half of the height; its ends leave room for the thumb.
        float r = h / 4f;
        // For example, w 600 and h 40 give a bar spanning x 20..580 and y 10..30.
        mBarRect.set(h / 2f, r, w - h / 2f, h - r);
        // Null positions spread the stops evenly, which colorAt relies on to match the drawn bar.
        mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = mBarRect.height() / 2;
        canvas.drawRoundRect(mBarRect, r, r, mBarPaint);
        if (mThumbX >= 0) {
            // The ring is centred vertically and inset by its stroke width so it stays within the
            // view's height.
            canvas.drawCircle(mThumbX, getHeight() / 2f, getHeight() / 2f - mThumbPaint.getStrokeWidth(), mThumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Stops a scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Clamped to the bar, so the fraction below stays within 0..1; ACTION_UP reports a
                // colour too.
                mThumbX = Math.max(mBarRect.left, Math.min(mBarRect.right, event.getX()));
                if (mOnColorBarListener != null) {
                    mOnColorBarListener.moveBar(colorAt((mThumbX - mBarRect.left) / mBarRect.width()));
                }
                invalidate();
                // Returning true for ACTION_DOWN keeps the later move and up events coming to this
                // view.
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The gradient's colour at fraction (0..1) of the bar's length.
     */
    private int colorAt(float fraction) {
        float unit = fraction * (COLORS.length - 1);
        // The clamp handles fraction 1, where unit is 6 and would otherwise index past the last
        // pair.
        int i = Math.min((int) unit, COLORS.length - 2);
        // For example, fraction 0.25 gives unit 1.5, i 1 and p 0.5: halfway from yellow to green,
        // giving rgb(128, 255, 0).
        float p = unit - i;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * p),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * p),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * p));
    }

    public void setBarListener(OnColorBarListener listener) {
        this.mOnColorBarListener = listener;
    }

    public interface OnColorBarListener {
        void moveBar(int color);
    }
}
