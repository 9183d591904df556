/*
 * Shows exhibition pictures as square cells a quarter of the screen width, with 15-pixel rounded
 * corners. An entry may carry its URL in imgUrl or imageUrl. convert picks one and uses it for
 * both the Glide load and the container's tag, and registers click and long-click on the container
 * in either case, so listeners can read the picked URL from the tag.
 */
package com.telbenix.emoji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.ExhibitionBean;
import com.telbenix.emoji.utils.DensityUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExhibitionAdapter extends BaseQuickAdapter<ExhibitionBean, BaseViewHolder> {
    private RequestOptions options;
    /**
     * This field holds the context passed to the constructor and hides the inherited field of the
     * same name. It is needed in the constructor to work out ItemWidth before any row exists.
     */
    private Context mContext;
    private int ItemWidth;

    public ExhibitionAdapter(Context mContext, List<ExhibitionBean> list) {
        super(R.layout.adapter_exhibition, list);
        this.mContext = mContext;
        options = RequestOptions.bitmapTransform(new RoundedCorners(15)).placeholder(R.color.transparent);
        // For example, a 1080-pixel screen gives 270-pixel cells; integer division drops any
        // remainder.
        ItemWidth = DensityUtil.getScreenWidth(this.mContext) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ExhibitionBean content) {
        ImageView imageView = helper.getView(R.id.img_picture);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
        imageView.setLayoutParams(layoutParams);
        // imgUrl is preferred when it holds text. Otherwise imageUrl is used, whatever it holds.
        // Both branches register the same listeners, so taps behave alike whichever field supplied
        // the URL.
        if(!TextUtils.isEmpty(content.imgUrl)){
            Glide.with(mContext).load(content.imgUrl).apply(options).into(imageView);
            helper.addOnLongClickListener(R.id.lt_picture);
            helper.addOnClickListener(R.id.lt_picture);
            helper.setTag(R.id.lt_picture, content.imgUrl);
        }else {
            Glide.with(mContext).load(content.imageUrl).apply(options).into((ImageView) helper.getView(R.id.img_picture));
            helper.addOnLongClickListener(R.id.lt_picture);
            helper.addOnClickListener(R.id.lt_picture);
            helper.setTag(R.id.lt_picture, content.imageUrl);
        }
    }
}
