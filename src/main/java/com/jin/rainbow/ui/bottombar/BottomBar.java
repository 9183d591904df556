/*
 * Lays out tabs side by side with equal weight and keeps exactly one of them selected. addItem
 * wires each tab's click to setCurrentItem with the tab's index, and setCurrentItem moves the
 * selected state and reports the change to an optional listener. mCurrentPosition is the state
 * both read, and it starts at 0.
 */
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar of {@link BottomBarTab}s of equal width, in the order added. The first one
 * added starts selected; a tap or setCurrentItem selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {

    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(BottomBarTab tab) {
        // The index is captured when the tab is added, so a tab's click always asks for that same
        // position.
        final int position = mTabs.size();
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 splits the bar evenly: four tabs get a quarter each.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
        tab.setSelected(position == mCurrentPosition);
        return this;
    }

    public void setCurrentItem(int position) {
        // Tapping the current tab changes no state and only reports a reselect.
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        // The old tab is cleared before the new one is set, and the listener hears unselected then
        // selected; position must be an index of an added tab, or get throws.
        int prePosition = mCurrentPosition;
        mCurrentPosition = position;
        mTabs.get(prePosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        if (mListener != null) {
            mListener.onTabUnselected(prePosition);
            mListener.onTabSelected(position, prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
