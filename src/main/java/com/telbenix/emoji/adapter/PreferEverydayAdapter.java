/*
 * Binds home list items to rows that show a title, a type label and a rounded-corner picture
 * loaded by Glide.
 */
package com.telbenix.emoji.adapter;

import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.HomeListItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PreferEverydayAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {

    /**
     * Shared by every bind: the corners get a 10 pixel radius, and a transparent placeholder shows
     * while the picture loads.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).
            placeholder(R.color.transparent);

    public PreferEverydayAdapter( List<HomeListItemBean> data){
        super(R.layout.home_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,HomeListItemBean item) {
        baseViewHolder.setText(R.id.tv_title_message, item.title);
        // The item's type string is shown as-is as the row's label.
        baseViewHolder.setText(R.id.tv_label, item.type);
        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) baseViewHolder.getView(R.id.img_picture));
    }
}
