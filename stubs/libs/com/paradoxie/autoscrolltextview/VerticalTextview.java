// Stands in for the auto-scroll text library's VerticalTextview (not served by any registry). The app
// only finds it in fragment_usercenter and calls none of its members, so it is an empty view.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VerticalTextview extends FrameLayout {

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
