/*
 * Binds video cells with a title, a like count, a VIP badge, a like icon and a rounded cover image
 * loaded by Glide. Taps on the like area go to the host through the child-click listener; this
 * adapter never changes likeStatus itself.
 */
package com.telbenix.emoji.adapter;

import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.VideoItemBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {

    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10)).
            placeholder(R.color.transparent);

    public VideoListAdapter(List<VideoItemBean> data) {
        super(R.layout.wonderful_video_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,VideoItemBean item) {
        baseViewHolder.setText(R.id.tv_video_title, item.title);

        baseViewHolder.setText(R.id.tv_goods, item.like+"");
        if(item.showVip == 1){
            // In this library setGone(id, true) makes the view visible, so the badge shows only
            // when showVip is 1 and is removed from layout otherwise.
            baseViewHolder.setGone(R.id.tv_isvip,true);
        }else{
            baseViewHolder.setGone(R.id.tv_isvip,false);
        }
        // A likeStatus of 1 shows the red heart, and any other value shows the white one.
        if(item.likeStatus == 1){
            baseViewHolder.setImageResource(R.id.img_goods,R.drawable.icon_like_red);
        }else{
            baseViewHolder.setImageResource(R.id.img_goods,R.drawable.icon_like_white);
        }

        Glide.with(mContext).load(item.picUrl).apply(options).into((ImageView) baseViewHolder.getView(R.id.img_vedio));
        // Taps reach the OnItemChildClickListener along with the position, so the host can update
        // that item and rebind it.
        baseViewHolder.addOnClickListener(R.id.lt_like);
    }
}
