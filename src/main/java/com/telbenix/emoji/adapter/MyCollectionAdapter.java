/*
 * Shows saved entries as rows with a title and a picture loaded by Glide, with rounded corners and
 * a transparent placeholder while the image loads.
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

//我的收藏
public class MyCollectionAdapter extends BaseQuickAdapter<HomeListItemBean, BaseViewHolder> {

    /**
     * One options object is shared by every bind: the corner radius is 10 pixels, and the
     * transparent color shows until the image arrives.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).
            placeholder(R.color.transparent);

    public MyCollectionAdapter( List<HomeListItemBean> data){
        super(R.layout.my_collection_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,HomeListItemBean item) {
        baseViewHolder.setText(R.id.tv_title_message, item.title);
        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) baseViewHolder.getView(R.id.img_picture));
    }
}
