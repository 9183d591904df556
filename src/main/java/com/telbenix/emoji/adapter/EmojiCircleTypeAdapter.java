/*
 * Shows one circle category per row: its title text and its picture, loaded through Glide with no
 * transform or placeholder.
 */
package com.telbenix.emoji.adapter;

import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.EmojiCircleTypeBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EmojiCircleTypeAdapter extends BaseQuickAdapter<EmojiCircleTypeBean.CircleType, BaseViewHolder> {

    public EmojiCircleTypeAdapter(List<EmojiCircleTypeBean.CircleType> data) {
        super(R.layout.adapter_circle_type_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiCircleTypeBean.CircleType item) {
        helper.setText(R.id.tv_title, item.value);
        // Glide replaces any earlier request on a recycled ImageView, so a reused row does not
        // keep the previous category's picture.
        Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_pic));

    }

}
