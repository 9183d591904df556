/*
 * Displays circle posts. Each row shows the author's name and avatar, the content, and a nested
 * grid of pictures whose column count depends on how many pictures the post has. The outer convert
 * builds a fresh GridLayoutManager and inner PicItemAdapter on each bind, and the inner adapter
 * sizes every picture from the screen width and that same count. Tapping a picture opens
 * ShowGroupInfoActivity with that picture's path, so data goes from the post's picList into the
 * grid and back out through the click position.
 */
package com.telbenix.emoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.model.EmojiCircleContentBean;
import com.telbenix.emoji.utils.MeasureUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jin.rainbow.utils.timer.DateUtils;

import java.util.List;

public class EmojiCircleContentAdapter extends BaseQuickAdapter<EmojiCircleContentBean.Circle, BaseViewHolder> {

    private RequestOptions options;

    /**
     * The Context argument is not stored; convert uses the mContext inherited from
     * BaseQuickAdapter.
     */
    public EmojiCircleContentAdapter(Context mContext, List<EmojiCircleContentBean.Circle> data) {
        super(R.layout.adapter_circle_content_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(5)).placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, final EmojiCircleContentBean.Circle item) {
        helper.setText(R.id.tv_name, item.userName);
        helper.setText(R.id.tv_content, item.content);
        // The date text comes from DateUtils.getCurDateRili, not from any field of item.
        helper.setText(R.id.tv_date, DateUtils.getCurDateRili());

        TextView textView = (TextView) helper.itemView.findViewById(R.id.tv_content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Glide.with(mContext).load(item.userPic).apply(options).into((ImageView) helper.getView(R.id.img_head));
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler_view);
        // The grid starts at three columns, drops to two for 2 or 4 pictures, and to one for a
        // single picture. For example, 5 pictures keep three columns and fill them as 3 then 2.
        // picList must not be null; an empty list keeps three columns and shows nothing.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

        if (item.picList.size() == 2 || item.picList.size() == 4) {
            gridLayoutManager.setSpanCount(2);
        } else if (item.picList.size() == 1) {
            gridLayoutManager.setSpanCount(1);
        }

        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A new inner adapter is made on every bind, so a recycled row never keeps the previous
        // post's pictures or click handler.
        PicItemAdapter picItemAdapter = new PicItemAdapter(item.picList);
        picItemAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same picList handed to the inner adapter, so the extra
                // matches the tapped picture. item is final so this anonymous listener can capture
                // it.
                Intent intent = new Intent(mContext, ShowGroupInfoActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if ShowGroupInfoActivity is already in the task,
                // the activities above it are finished instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picPath", item.picList.get(position));
                intent.putExtra("content", "");
                mContext.startActivity(intent);
            }
        });
        recyclerView.setAdapter(picItemAdapter);
    }

    /**
     * Keeps its own reference to the picture list so convert can size each cell by the total
     * count, using the same 1, 2 or 4, and other cases as the outer grid's column count.
     */
    public class PicItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private List<String> data;

        public PicItemAdapter(List<String> data) {
            super(R.layout.adapter_grid_pic_item, data);
            this.data = data;

        }

        @Override
        protected void convert(BaseViewHolder helper, String picUrl) {
            Glide.with(mContext).load(picUrl).into((ImageView) helper.getView(R.id.img_pic));
            LinearLayout linearLayout = (LinearLayout) helper.itemView.findViewById(R.id.lt_pic);
            ImageView imageView = (ImageView) helper.itemView.findViewById(R.id.img_pic);
            int width;
            int height;
            // a single picture is shown larger and in portrait proportions
            if (data.size() == 1) {
                // For example, with a 1080-pixel screen and dip2px(mContext, 80) giving 240, the
                // width is (1080-240)/2 = 420 and the height is 420*3/2 = 630.
                width = (MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 80)) / 2;
                height = width * 3 / 2;

            } else if (data.size() == 2 || data.size() == 4) {
                // Two or four pictures give square cells half of the width left after a 120dp
                // margin; with 360 pixels for the margin, (1080-360)/2 = 360.
                width = (MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 120)) / 2;
                height = width;
            } else {
                // Any other count gives squares a third of that width, (1080-360)/3 = 240 in the
                // same example.
                width = (MeasureUtil.getScreenWidth(mContext) - MeasureUtil.dip2px(mContext, 120)) / 3;
                height = width;
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
            // This registration is what delivers picture taps to the OnItemChildClickListener set
            // by the outer adapter.
            helper.addOnClickListener(R.id.img_pic);
        }

    }

}
