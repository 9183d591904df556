/*
 * Renders a category menu with one entry highlighted at a time: a pink title with its underline
 * shown, while other entries use the default color with the line hidden. The checked flags are
 * kept in a SparseBooleanArray keyed by row position and start with position 0 checked.
 * setItemChecked moves the mark and redraws the list, and convert reads the flag for each bound
 * row.
 */
package com.telbenix.emoji.adapter;

import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.ClassifyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoupleAvatarMenuAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {
    private SparseBooleanArray mBooleanArray;

    private BaseQuickAdapter.OnItemClickListener mClickListener;

    private int mLastCheckedPosition = 0;

    public CoupleAvatarMenuAdapter(List<ClassifyBean> data) {
        super(R.layout.item_menu, data);
        // The array is sized from the list given at construction. Rows added later have no entry,
        // so they read as unchecked.
        mBooleanArray = new SparseBooleanArray(data.size());

        for (int i = 0; i < data.size(); i++) {
            if (i == 0)
                mBooleanArray.append(i, true);
            else
                mBooleanArray.append(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        // The flag is looked up by adapter position, not by the ClassifyBean, so the highlight
        // belongs to the row index.
        if (!mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setVisible(R.id.view_line, false);
            TextView textView = helper.getView(R.id.tv_name);

            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_default));
        } else {
            helper.setVisible(R.id.view_line, true);

            TextView textView = helper.getView(R.id.tv_name);
            helper.setTextColor(R.id.tv_name, mContext.getResources().getColor(R.color.text_pink));
        }
        helper.setText(R.id.tv_name, item.value);
    }

    /**
     * For example, a move from 0 to 3 sets 3 to checked, clears 0, then refreshes every row.
     * Choosing the current position returns early, so nothing is redrawn.
     */
    public void setItemChecked(int position) {
        if (position == mLastCheckedPosition) {
            return;
        }
        mBooleanArray.put(position, true);
        mBooleanArray.put(mLastCheckedPosition, false);
        notifyDataSetChanged();
        mLastCheckedPosition = position;
    }

}
