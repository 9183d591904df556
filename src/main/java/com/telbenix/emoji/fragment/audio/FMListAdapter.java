/*
 * Binds each course entry of an FM list to one layout_fm_item row. Glide loads bannerUrl with
 * 26-pixel rounded corners over a transparent placeholder, the title and study count fill their
 * text views, and the subtitle is always set to the same fixed text.
 */
package com.telbenix.emoji.fragment.audio;

import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.CousersListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FMListAdapter extends BaseQuickAdapter<CousersListBean, BaseViewHolder> {
    private int mLastCheckedPosition = 0;
    /**
     * The options are built once and applied to every image load in convert.
     */
    private RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(26)) //圆角弧度
            .placeholder(R.color.transparent);

    public FMListAdapter(List<CousersListBean> data) {
        super(R.layout.layout_fm_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CousersListBean item) {
        Glide.with(mContext)
                .load(item.bannerUrl)
                .apply(options)
                .into((ImageView) helper.getView(R.id.img_fm_item));
        helper.setText(R.id.tv_title_message, item.title);
        helper.setText(R.id.tv_sub_title, "晓风");
        helper.setText(R.id.tv_study_num, item.studyNum);
    }
}
