/*
 * Turns each 《…》 pair in the TextView's current text into a ClickableSpan numbered in order of
 * appearance. Each span is coloured with text_blue and has no underline. LinkMovementMethod is
 * enabled so that taps reach the spans, which forward their number to the registered callback.
 */
package com.telbenix.emoji.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telbenix.emoji.R;

/**
 * A TextView whose 《…》 parts become coloured links after addStyle(); a tap reports the link's
 * index (0 the first) through ClickCallBack.
 */
public class AutoLinkStyleTextView extends TextView {
    private ClickCallBack mClickCallBack;

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Styles the current text, so it runs after the text is set.
     */
    public void addStyle() {
        String text = getText().toString();
        SpannableString spannable = new SpannableString(text);
        final int linkColor = getResources().getColor(R.color.text_blue);
        int index = 0;
        // Scans left to right: each span runs from a 《 to the next 》 after it, both included. For
        // example, "读《A》和《B》" gives spans over chars 1..3 and 5..7, numbered 0 and 1.
        int start = text.indexOf('《');
        while (start >= 0) {
            int end = text.indexOf('》', start);
            // A 《 with no closing 》 ends the scan, and the text after it stays plain.
            if (end < 0) {
                break;
            }
            // Captured per span, so each listener reports its own number.
            final int position = index++;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The callback is read at tap time, so it may be set after addStyle.
                    if (mClickCallBack != null) {
                        mClickCallBack.onClick(position);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching from end skips past the closed pair, so a 《 nested inside a pair is
            // ignored.
            start = text.indexOf('《', end);
        }
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the tap highlight on the links.
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setOnClickCallBack(ClickCallBack clickCallBack) {
        this.mClickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void onClick(int position);
    }
}
