/*
 * Binds the rows of the FM home list, choosing a layout per row from the row bean's ViewType: an
 * image carousel, a vertical list of featured audio, or a three-column grid for one audio type.
 * Each list or grid row builds a new nested adapter over that row's own items on every bind. A tap
 * on a nested item opens MP3PlayFragment with the id read from the tapped view's tag. Row buttons
 * are only registered here as child clicks, so the outer adapter's child click listener decides
 * what they do, and carousel taps go to the listener set with setBannerItemListener.
 */
package com.telbenix.emoji.fragment.audio;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.banner.GlideImageLoader;
import com.telbenix.emoji.model.BannerBean;
import com.telbenix.emoji.model.FMHomeItemBean;
import com.telbenix.emoji.model.FMItemBean;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.video.MP3PlayFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class FMHomeAdapter extends BaseQuickAdapter<FMHomeItemBean, BaseViewHolder> {
    private SupportActivity mContext;
    private int QuestionPosition = 0;
    private int screenWidth;
    private int screenHeight;
    private int BannerHeight;
    private RequestOptions options;

    public FMHomeAdapter(SupportActivity mContext, List<FMHomeItemBean> mPlayItemBeans) {
        super(mPlayItemBeans);
        this.mContext = mContext;
        // The type of each row is read straight from its ViewType field, and the registrations
        // below map those values to layouts.
        setMultiTypeDelegate(new MultiTypeDelegate<FMHomeItemBean>() {
            @Override
            protected int getItemType(FMHomeItemBean homeItemBean) {
                return homeItemBean.ViewType;
            }
        });
        // The screen width fixes the carousel size, and the height is two fifths of it with
        // integer division, so a 1080-pixel-wide screen gives a 1080 by 432 carousel.
        screenWidth = DensityUtil.getScreenWidth(mContext);
        screenHeight = DensityUtil.getScreenHeight(mContext);
        // 这个只是用来确定 banner 的宽高的
        BannerHeight = screenWidth * 2 / 5;
        // 1: banner，2: 优秀列表，3: 分类网格
        getMultiTypeDelegate()
                .registerItemType(FMHomeItemBean.BANNER, R.layout.home_banner)
                .registerItemType(FMHomeItemBean.VOICE_LIST_ITEM, R.layout.adapter_fm_excellence_list)
                .registerItemType(FMHomeItemBean.GRIDVIEW_ITEM, R.layout.adapter_fm_grid_list);
        options = RequestOptions.bitmapTransform(new RoundedCorners(20))
                .placeholder(R.color.transparent);
    }

    @Override
    protected void convert(BaseViewHolder helper, FMHomeItemBean item) {
        // This switch uses the holder's view type, which the delegate took from the same item's
        // ViewType, so each case matches the layout registered for it.
        switch (helper.getItemViewType()) {
            case FMHomeItemBean.BANNER:
                // A carousel row whose banner list is null or empty is left as laid out and is not
                // started.
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(helper, item);
                }
                break;
            case FMHomeItemBean.VOICE_LIST_ITEM:
                // Both buttons only become child clicks here, and their action comes from the
                // outer child click listener.
                helper.addOnClickListener(R.id.tv_play);
                helper.addOnClickListener(R.id.tv_watch_all);
                RecyclerView rv_fm_recycler_view = helper.getView(R.id.rv_fm_excellence);
                // A new layout manager and nested adapter are made on every bind, so the nested
                // list always shows this item's fmItemBeans even when the holder is reused for
                // another row.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);//创建布局管理
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rv_fm_recycler_view.setLayoutManager(linearLayoutManager);
                FMListItemAdapter fmListItemAdapter = new FMListItemAdapter(item.fmItemBeans);
                rv_fm_recycler_view.setAdapter(fmListItemAdapter);
                fmListItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The audio id is the clicked view's tag cast to String, and the nested
                        // adapters store each item's id as a tag.
                        String audioId = (String) view.getTag();
                        mContext.start(MP3PlayFragment.newInstance(audioId));
                    }
                });
                break;
            case FMHomeItemBean.GRIDVIEW_ITEM:
                helper.setText(R.id.tv_type_name, item.fmTypesBean.name);
                helper.addOnClickListener(R.id.tv_more);
                helper.addOnClickListener(R.id.tv_change);
                // Both buttons carry the type id as their tag, which the outer child click handler
                // reads to page through or open that type.
                helper.setTag(R.id.tv_more, item.fmTypesBean.id);
                helper.setTag(R.id.tv_change, item.fmTypesBean.id);
                RecyclerView rv_fm_recycler_view_help = helper.getView(R.id.rv_fm_grid);
                // The grid has three columns and shows whatever fms list the type row holds at
                // bind time, so it redraws new items when the row is rebound after they are
                // swapped.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);// 创建布局管理器
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                rv_fm_recycler_view_help.setLayoutManager(gridLayoutManager);//引入布局管理器
                GridListItemAdapter gridListItemAdapter = new GridListItemAdapter(item.fmTypesBean.fms);
                rv_fm_recycler_view_help.setAdapter(gridListItemAdapter);//引入适配器

                gridListItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        String audioId = (String) view.getTag();
                        mContext.start(MP3PlayFragment.newInstance(audioId));
                    }
                });
                break;
        }
    }

    /**
     * Sizes the carousel to full screen width by BannerHeight, fills it with each banner's picUrl
     * in list order, and starts it. Because the image list keeps that order, a click position is
     * the same index in banners.
     */
    private void bindTopBanner(BaseViewHolder helper, final FMHomeItemBean item) {
        final List<BannerBean> banners = item.bannerList;
        if (banners == null || banners.size() == 0) {
            return;
        }
        Banner _cyclicBanner = helper.getView(R.id.banner);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(screenWidth, BannerHeight);
        _cyclicBanner.setLayoutParams(bannerParams);
        //设置图片加载器
        _cyclicBanner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).picUrl);
        }
        _cyclicBanner.setImages(images);
        _cyclicBanner.start();
        // The value is in milliseconds, so the carousel turns every six seconds.
        _cyclicBanner.setDelayTime(6000);
        _cyclicBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Passes both the position and the banner at that position, so the listener does
                // not need its own copy of the list.
                mBannerItemListener.onBannerChildClick(position, banners.get(position));
            }
        });
    }

    /**
     * Receives carousel taps and is set by the owning fragment through setBannerItemListener.
     */
    private BannerItemListener mBannerItemListener;

    public void setBannerItemListener(BannerItemListener listener) {
        mBannerItemListener = listener;
    }

    public interface BannerItemListener {
        void onBannerChildClick(int position, BannerBean bannerBean);
    }

    /**
     * Nested adapter for the featured row that shows one titled row per item and keeps the item id
     * as a tag for the click handler in convert.
     */
    public class FMListItemAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {

        public FMListItemAdapter(List<FMItemBean> data) {
            super(R.layout.adapter_voice_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {

            if (!TextUtils.isEmpty(item.title)) {
                helper.setText(R.id.tv_voice_title, item.title);
            }
            helper.setTag(R.id.lt_voice_item, item.id);
        }
    }

    /**
     * Nested adapter for a type's grid, where each cell loads bannerUrl with Glide into
     * img_picture, shows the title and keeps the id as a tag for the click handler.
     */
    public class GridListItemAdapter extends BaseQuickAdapter<FMItemBean, BaseViewHolder> {

        public GridListItemAdapter(List<FMItemBean> data) {
            super(R.layout.layout_grid_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FMItemBean item) {
            Glide.with(mContext).load(item.bannerUrl).into((ImageView) helper.getView(R.id.img_picture));
            helper.setText(R.id.tv_grid_item_title, item.title);
            helper.setTag(R.id.lt_voice_item, item.id);
        }
    }


}
