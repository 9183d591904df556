/*
 * Binds a mixed home feed to a RecyclerView, picking each row's layout from the item's ViewType: a
 * banner carousel, a search entry with two counter lines, a category row that hosts its own
 * four-column grid of child entries, or an options row of four image buttons. Taps on the search
 * and option views reach the host through the base adapter's child-click listener. Grid taps push
 * a VerbalTrickListFragment through the SupportActivity. Banner taps go to the
 * VerbalTrickItemListener, so setVerbalTrickItemListener must be called before any banner can be
 * tapped.
 */
package com.telbenix.emoji.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.banner.GlideImageLoader;
import com.telbenix.emoji.fragment.VerbalTrickListFragment;
import com.telbenix.emoji.model.BannerBean;
import com.telbenix.emoji.model.LoveTalkItemBean;
import com.telbenix.emoji.model.VerbalTrickPageBean;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jin.rainbow.utils.timer.DateUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class HomeVerbalTrickAdapter extends BaseQuickAdapter<LoveTalkItemBean, BaseViewHolder> {

    /**
     * Kept as a SupportActivity rather than a plain Context because grid taps call its start
     * method to open a fragment.
     */
    private SupportActivity mContext;
    private VerbalTrickItemListener mVerbalTrickItemListener;
    /**
     * Banner height in pixels, two fifths of the screen width; for example, a 1080 pixel wide
     * screen gives 1080 * 2 / 5 = 432.
     */
    private int BannerHeight;
    private int screenWidth;

    public HomeVerbalTrickAdapter(SupportActivity mContext, List<LoveTalkItemBean> data) {
        super(data);
        this.mContext = mContext;

        // Each item's ViewType must be one of the four types registered below, since only those
        // have a layout.
        setMultiTypeDelegate(new MultiTypeDelegate<LoveTalkItemBean>() {
            @Override
            protected int getItemType(LoveTalkItemBean entity) {
                return entity.ViewType;
            }
        });
        //下面是原图的宽高比例
        screenWidth = DensityUtil.getScreenWidth(mContext);
        // Multiplying before dividing keeps integer precision: 1080 * 2 = 2160, and 2160 / 5 =
        // 432.
        BannerHeight = screenWidth * 2 / 5;
        getMultiTypeDelegate().registerItemType(LoveTalkItemBean.BANNER, R.layout.banner_item)
                .registerItemType(LoveTalkItemBean.LIST_ITEM, R.layout.adapter_verbal_trick_item)
                .registerItemType(LoveTalkItemBean.OPTIONS_ITEM, R.layout.layout_speech_option)
                .registerItemType(LoveTalkItemBean.SEARCH_ITEM, R.layout.adapter_verbal_trick_search_textview_item);
    }


    /**
     * Adapter for the grid inside one category row, with one cell per child showing its name and
     * picture.
     */
    public class VerbalTrickItemAdapter extends BaseQuickAdapter<VerbalTrickPageBean.CategoryChild, BaseViewHolder> {

        public VerbalTrickItemAdapter(List<VerbalTrickPageBean.CategoryChild> data) {
            super(R.layout.adapter_grid_pic_text_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickPageBean.CategoryChild item) {
            helper.setText(R.id.tv_verbal_trick_child, item.name);
            Glide.with(mContext).load(item.picUrl).into((ImageView) helper.getView(R.id.img_pic));
            helper.addOnClickListener(R.id.tv_verbal_trick_child);
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, LoveTalkItemBean item) {
        // The type comes from the delegate set in the constructor; a type with no case here is
        // left unbound.
        switch (helper.getItemViewType()) {
            case LoveTalkItemBean.BANNER:
                //轮播图
                if (item.bannerList != null && item.bannerList.size() > 0) {
                    bindTopBanner(helper, item);
                }
                break;
            case LoveTalkItemBean.SEARCH_ITEM:  //搜索框
                helper.addOnClickListener(R.id.search_item);
                TextView edit_search = helper.getView(R.id.et_search);
                edit_search.setHint("点我一键搜索复制女生说的话，高情商回复");
                // 504 is shown only when today's total is already stored; a new added count is
                // drawn only together with a new total.
                int addedCount = 504;
                // The total is cached in SharedPreferences under today's date string, so it stays
                // the same across binds for the day. When the stored value is 0, Math.random() in
                // [0, 1) gives a total from 856240 to 861239 and an added count from 500 to 999,
                // and only the total is saved.
                int totalCount = (int) SPUtils.get(mContext, DateUtils.getCurDateStr("yyyy-MM-dd"),
                        0);
                if (totalCount == 0) {
                    totalCount = (int) (Math.random() * 5000 + 856240);
                    addedCount = (int) (Math.random() * 500 + 500);
                    SPUtils.put(mContext, DateUtils.getCurDateStr("yyyy-MM-dd"), totalCount);
                }
                String totalHtml = "当前话术库共有<font color='#FF6BA4'>" + totalCount + "</font>条";
                String addedHtml = "昨日已更新<font color='#FF6BA4'>" + addedCount + "</font>条";
                // Html.fromHtml turns the font tags into colored spans around the numbers.
                helper.setText(R.id.tv_total_num, Html.fromHtml(totalHtml));
                helper.setText(R.id.tv_add_num, Html.fromHtml(addedHtml));
                break;
            case LoveTalkItemBean.LIST_ITEM: //话术分类栏位
                helper.setText(R.id.tv_title, item.verbalTrickCategorys.name);
                helper.setText(R.id.tv_remark, item.verbalTrickCategorys.remark);
                // Only the row at adapter position 2 shows the tip text of its layout, set again
                // in case the view was recycled from a row that cleared it.
                if (helper.getAdapterPosition() != 2) {
                    helper.setText(R.id.tv_tip, "");
                } else {
                    helper.setText(R.id.tv_tip, "点击下方分类，查看对应聊天话术");
                }
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                // A new grid manager and child adapter are built on every bind, so a recycled row
                // never keeps the previous category's children.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                final List<VerbalTrickPageBean.CategoryChild> categoryChildList = item.verbalTrickCategorys.childs;
                VerbalTrickItemAdapter mAdapter = new VerbalTrickItemAdapter(categoryChildList);
                recyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                        // The position indexes categoryChildList, the same list the child adapter
                        // was built with for this bind.
                        VerbalTrickPageBean.CategoryChild categoryChild = categoryChildList.get(position);
                        VerbalTrickListFragment verbalTrickListFragment =
                                VerbalTrickListFragment.newInstance(null, categoryChild.id, categoryChild.name);
                        mContext.start(verbalTrickListFragment);
                    }
                });
                break;
            case LoveTalkItemBean.OPTIONS_ITEM: //案例栏位
                helper.addOnClickListener(R.id.img_speech_option_1);
                helper.addOnClickListener(R.id.img_speech_option_2);
                helper.addOnClickListener(R.id.img_speech_option_3);
                helper.addOnClickListener(R.id.img_speech_option_4);
                break;
        }
    }

    private void bindTopBanner(BaseViewHolder helper, LoveTalkItemBean mHeaderItemBean) {
        final List<BannerBean> banners = mHeaderItemBean.bannerList;
        if (banners == null || banners.size() == 0) {
            return;
        }
        Banner head_banner = helper.getView(R.id.banner);
        // The banner takes the full screen width and the computed height, whatever size its layout
        // declares.
        android.widget.LinearLayout.LayoutParams slp =
                new LinearLayout.LayoutParams(screenWidth, BannerHeight);
        head_banner.setLayoutParams(slp);
        head_banner.setImageLoader(new GlideImageLoader());
        List<String> images = new ArrayList<>();  //实例化一个list对象
        // URLs are kept in banner order, so a click position also indexes the banners list.
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).picUrl);
        }
        head_banner.setImages(images);  //设置图片集合
        head_banner.start();
        head_banner.setDelayTime(6000);
        head_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The listener set through setVerbalTrickItemListener gets the clicked index and
                // its BannerBean.
                mVerbalTrickItemListener.onBannerChildClick(position, banners.get(position));
            }
        });
    }


    public interface VerbalTrickItemListener {
        void onBannerChildClick(int position, BannerBean itemBean);

        void onItemChildClick(View view, int position, String name, String type);
    }

    public void setVerbalTrickItemListener(VerbalTrickItemListener mVerbalTrickItemListener) {
        this.mVerbalTrickItemListener = mVerbalTrickItemListener;
    }
}
