package com.telbenix.emoji.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.ClassifyBean;

import java.util.List;

/**
 * A popup under the anchor listing every classify's value in four columns. A tap reports the
 * classify and its index, then closes the popup. It is shown as soon as it is constructed.
 */
public class GridPopupWindow extends PopupWindow {

    public GridPopupWindow(Activity activity, View anchor, String title, final List<ClassifyBean> classifies,
                           final GridSelectedListener mGridSelectedListener) {
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A background lets outside touches and the back key close the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = LayoutInflater.from(activity).inflate(R.layout.popup_grid_layout, null);
        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_grid_title);
        GridLayout grid = (GridLayout) rootView.findViewById(R.id.grid_classify);
        tv_title.setText(title);
        for (int i = 0; i < classifies.size(); i++) {
            final int position = i;
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.popup_grid_item, grid, false);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) item.getLayoutParams();
            // Equal column weights share the width between the four columns.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            item.setText(classifies.get(i).value);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGridSelectedListener.Selected(classifies.get(position), position);
                    dismiss();
                }
            });
            grid.addView(item);
        }
        this.setContentView(rootView);
        this.showAsDropDown(anchor);
    }

    public interface GridSelectedListener {
        void Selected(ClassifyBean classify, int position);
    }
}
