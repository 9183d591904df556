// Stands in for the auto-scroll text library's VerticalTextview (not served by any registry): a small
// working replacement written from the app's callers. The app only inflates it in fragment_usercenter
// and calls none of its members, so it is a vertical column of lines (its children).
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VerticalTextview extends LinearLayout {

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
