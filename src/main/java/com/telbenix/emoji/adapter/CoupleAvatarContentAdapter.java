/*
 * Lays out avatar images as square cells a quarter of the window width wide and labels each one
 * with the item's id. Click and long-click on the cell container are forwarded to the adapter's
 * child listeners. The image URL is stored as the container's tag, so a listener can read which
 * picture was touched.
 */
package com.telbenix.emoji.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.AvatarBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoupleAvatarContentAdapter extends BaseQuickAdapter<AvatarBean, BaseViewHolder> {

    int imgWidth;

    public CoupleAvatarContentAdapter(List<AvatarBean> data, int windowWidth) {
        super(R.layout.adapter_avatar_item, data);
        // Integer division drops any remainder, so a 1080-pixel window gives 270-pixel squares.
        imgWidth = windowWidth / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {
        helper.setText(R.id.tv_avatar_name, item.id);
        ImageView imageView = helper.getView(R.id.img_avatar);
        // The new parameters assume the ImageView's parent is a LinearLayout. They are set on
        // every bind, so recycled cells keep the same size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        imageView.setLayoutParams(layoutParams);
        Glide.with(mContext).load(item.imageUrl).into((ImageView) helper.getView(R.id.img_avatar));
        helper.addOnClickListener(R.id.lt_avatar);
        helper.addOnLongClickListener(R.id.lt_avatar);
        helper.setTag(R.id.lt_avatar, item.imageUrl);
    }


}
