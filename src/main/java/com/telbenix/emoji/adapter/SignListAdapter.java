/*
 * Lists practice entries by their content text, each row with a copy icon that puts that text on
 * the clipboard and shows a short toast.
 */
package com.telbenix.emoji.adapter;

import android.view.View;
import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.PracticeListItemBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.List;

public class SignListAdapter extends BaseQuickAdapter<PracticeListItemBean, BaseViewHolder> {

    private RequestOptions options;

    private  String label;

    public SignListAdapter(List<PracticeListItemBean> data) {
        super(R.layout.practice_list_item, data);
    }

    public SignListAdapter(List<PracticeListItemBean> data, String label) {
        super(R.layout.practice_list_item, data);
        this.label = label;

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PracticeListItemBean item) {
        baseViewHolder.setText(R.id.tv_title_message, item.content);
        // The click listener is replaced on every bind, and the anonymous class captures this
        // bind's item, so a recycled row copies the content it currently shows.
        ImageView imgCopy =baseViewHolder.itemView.findViewById(R.id.img_copy);

        imgCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.copy(item.content);
                ToastUtil.showShort(mContext,"复制成功");
            }
        });
    }
}
