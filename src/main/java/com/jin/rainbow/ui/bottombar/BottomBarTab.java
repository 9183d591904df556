/*
 * Builds a vertical icon-and-title tab in code and shows its selected state through the title
 * color and the icon's opacity.
 */
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab of {@link BottomBar}: icon over title; the selected one is red, the others gray. */
public class BottomBarTab extends LinearLayout {

    /**
     * Opaque ARGB color used for a selected title.
     */
    private static final int COLOR_SELECTED = 0xFFFF3D63;

    private final ImageView mIcon;
    private final TextView mTitle;

    public BottomBarTab(Context context, int iconRes, String title, int textSizeSp) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Density-scaled padding above and below.
        int pad = dp(4);
        setPadding(0, pad, 0, pad);

        mIcon = new ImageView(context);
        mIcon.setImageResource(iconRes);
        addView(mIcon, new LayoutParams(dp(24), dp(24)));

        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Calls the override below, so a new tab starts with a gray title and a half-transparent
        // icon.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mTitle.setTextColor(selected ? COLOR_SELECTED : Color.GRAY);
        mIcon.setAlpha(selected ? 1f : 0.5f);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 4dp at density 2.625 is 10.5, plus 0.5 gives 11.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
