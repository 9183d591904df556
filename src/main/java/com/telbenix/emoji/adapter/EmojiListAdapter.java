/*
 * Shows a grid of emoji images with 10-pixel rounded corners, reusing the grid picture item
 * layout. Each entry can carry its address in either of two URL fields, and convert picks one per
 * row.
 */
package com.telbenix.emoji.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.EmojiHomeListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EmojiListAdapter extends BaseQuickAdapter<EmojiHomeListBean.EmojiContent, BaseViewHolder> {

    private RequestOptions options;

    public EmojiListAdapter(List<EmojiHomeListBean.EmojiContent> data) {
        super(R.layout.adapter_grid_pic_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(10)).placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiHomeListBean.EmojiContent item) {

        // imageUrl is used when it holds text. picUrl is used only when imageUrl is null or has
        // zero length, so an entry with both set always shows imageUrl.
        if (TextUtils.isEmpty(item.imageUrl)) {
            Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) helper.getView(R.id.img_pic));
        } else {
            Glide.with(mContext).load(item.imageUrl).apply(options).into((ImageView) helper.getView(R.id.img_pic));
        }
    }
}
