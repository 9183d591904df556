/*
 * Screen base that adds top-bar helpers: they look up the title text and back area in the given
 * root view, set the title, and make the back area pop this screen off the stack; another helper
 * reveals a more button with a caller-supplied listener.
 */
package com.telbenix.emoji.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;

public abstract class RainBowDelagate extends BaseDelegate {

    /**
     * Returns null when this screen has no parent fragment.
     */
    public <T extends RainBowDelagate> T getParentDelegate() {
        return (T) getParentFragment();
    }

    /**
     * The title and back-click are set only when the layout has a title view; the back area keeps
     * whatever visibility the layout gives it.
     */
    public void setTopbar(View view, String title) {
        TextView tv_topbar_title = view.findViewById(R.id.tv_topbar_title);
        LinearLayout lt_back = view.findViewById(R.id.lt_back);
        if (tv_topbar_title != null) {
            tv_topbar_title.setText(title);
            lt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        }
    }

    /**
     * Unlike the two-argument form, the back area's visibility is driven by isShowBackIcon,
     * whether or not a title view exists.
     */
    public void setTopbar(View view, String title, boolean isShowBackIcon) {
        TextView tv_topbar_title = view.findViewById(R.id.tv_topbar_title);
        LinearLayout lt_back = view.findViewById(R.id.lt_back);
        if (tv_topbar_title != null) {
            tv_topbar_title.setText(title);
        }
        if (isShowBackIcon) {
            lt_back.setVisibility(View.VISIBLE);
            lt_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        } else {
            lt_back.setVisibility(View.GONE);
        }
    }

    public void showMoreButton(View view, View.OnClickListener onClickListener) {
        ImageView img_more = view.findViewById(R.id.img_more);
        img_more.setVisibility(View.VISIBLE);
        img_more.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
