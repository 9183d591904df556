/*
 * Binds article rows from PracticeListItemBean: the title, a label, the like count, a Glide-loaded
 * picture, and the item id as a tag on the row container.
 */
package com.telbenix.emoji.fragment.article;

import android.text.TextUtils;
import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.PracticeListItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PracticeListAdapter extends BaseQuickAdapter<PracticeListItemBean, BaseViewHolder> {


    private RequestOptions options;
    /**
     * When non-empty, this is shown as the label of every row in place of the item's own type.
     */
    private String label;

    public PracticeListAdapter(List<PracticeListItemBean> data) {
        super(R.layout.article_list_item, data);
        // Glide options shared by all rows: 10-pixel rounded corners with a transparent
        // placeholder while the image loads.
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);
    }

    public PracticeListAdapter(List<PracticeListItemBean> data,String label) {
        super(R.layout.article_list_item, data);
        this.label=label;
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);

    }

    @Override
    protected void convert(BaseViewHolder helper, PracticeListItemBean item) {
        helper.setText(R.id.tv_title_message, item.title);
        if (!TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_label,label);
        }else {
            helper.setText(R.id.tv_label,item.type+"");
        }
        helper.setText(R.id.tv_like,item.like+"");
        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
        // The row container's tag holds the item id, where click code can read it back from the
        // view.
        helper.setTag(R.id.rlt_practice_item,item.id);
    }
}
