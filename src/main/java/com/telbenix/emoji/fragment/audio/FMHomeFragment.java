/*
 * Shows the FM home screen, where one request to fm/index fills a shared row list with a carousel
 * row, an optional featured row and one grid row per non-empty type, and FMHomeAdapter draws them.
 * The adapter holds that same list, so every change is made in place and followed by a notify
 * call. Each type row can be paged on its own through fm/list three items at a time, with the page
 * tracked per type id in ChangePageNum. Pull-to-refresh repeats the home request, and taps on
 * banners, buttons and nested items open article, video, web or list screens.
 */
package com.telbenix.emoji.fragment.audio;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.model.BannerBean;
import com.telbenix.emoji.model.FMHomeItemBean;
import com.telbenix.emoji.model.FMListBean;
import com.telbenix.emoji.model.HomePageBean;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.video.PLVideoViewNewActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FMHomeFragment extends RainBowDelagate implements FMHomeAdapter.BannerItemListener {
    private FMHomeAdapter fmHomeAdapter;
    private HomePageBean mHomePageBean;
    /**
     * 每个类型的切换页数，未切换过的类型在第 1 页
     */
    private Map<String, Integer> ChangePageNum = new HashMap<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * This is the list handed to the adapter, so it is cleared and refilled and never replaced.
     */
    private List<FMHomeItemBean> FMItemBeans = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout fm_home_refresh;
    public static FMHomeFragment newInstance() {
        Bundle args = new Bundle();
        FMHomeFragment fragment = new FMHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fm_home_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        fm_home_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipefresh);
        mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is given FMItemBeans itself, which the request callbacks below change in
        // place.
        fmHomeAdapter = new FMHomeAdapter(_mActivity, FMItemBeans);
        fmHomeAdapter.setBannerItemListener(this);
        mRecyclerView.setAdapter(fmHomeAdapter);
        fmHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_change:
                        String ChangeTypeId = (String) view.getTag();
                        // The first swap of a type asks for page 2, since the home data counts as
                        // page 1, and later swaps add one. After an empty reply the count is 0, so
                        // the pages asked go 2, 3, then empty sets 0, and the next tap asks for 1.
                        int changePage = ChangePageNum.containsKey(ChangeTypeId) ? ChangePageNum.get(ChangeTypeId) + 1 : 2;
                        ChangePageNum.put(ChangeTypeId, changePage);
                        getFMDataList(changePage, ChangeTypeId, position);
                        break;
                    case R.id.tv_more:
                        String moreTypeId = (String) view.getTag();
                        // tv_more opens the list for this type with excellence 0, while tv_play
                        // and tv_watch_all open the featured list with excellence 1 and no type.
                        _mActivity.start(FMListFragment.newInstance("心情电台", 0, moreTypeId));
                        break;
                    case R.id.tv_play:
                        _mActivity.start(FMListFragment.newInstance("心情电台", 1, ""));
                        break;
                    case R.id.tv_watch_all:
                        _mActivity.start(FMListFragment.newInstance("心情电台", 1, ""));
                        break;
                }
            }
        });
        // The first load is this direct call, because onRefresh only registers the pull-to-refresh
        // listener.
        getFMHomeData();
        onRefresh();
    }

    private void getFMHomeData() {
        // The token comes from shared preferences and is an empty string when none is stored.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("fm/index")
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        mHomePageBean = new GSONUtil<HomePageBean>().JsonStrToObject(response, HomePageBean.class);
                        // The spinner is stopped before the reply is checked, so it stops even
                        // when the reply is unreadable or its code is not 200.
                        if (fm_home_refresh != null) {
                            fm_home_refresh.setRefreshing(false);
                        }
                        if (mHomePageBean == null || mHomePageBean.code != 200) {
                            return;
                        }
                        // Clearing first makes a refresh replace rows rather than append to them.
                        // The banner row is always added, and the adapter skips binding it when
                        // its list is null or empty.
                        FMItemBeans.clear();
                        FMHomeItemBean bannerItem = new FMHomeItemBean(FMHomeItemBean.BANNER);
                        bannerItem.bannerList = mHomePageBean.data.banners;
                        FMItemBeans.add(bannerItem);

                        if (mHomePageBean.data.excellenceFms != null && mHomePageBean.data.excellenceFms.size() > 0) {
                            FMHomeItemBean excellenceItem = new FMHomeItemBean(FMHomeItemBean.VOICE_LIST_ITEM);
                            excellenceItem.fmItemBeans = mHomePageBean.data.excellenceFms;
                            FMItemBeans.add(excellenceItem);
                        }
                        if (mHomePageBean.data.types != null && mHomePageBean.data.types.size() > 0) {
                            for (int i = 0; i < mHomePageBean.data.types.size(); i++) {
                                // Each non-null type with at least one item gets its own grid row
                                // in the order received, so row positions depend on the data
                                // returned.
                                if (mHomePageBean.data.types.get(i) != null && mHomePageBean.data.types.get(i).fms.size() > 0) {
                                    FMHomeItemBean typesItem = new FMHomeItemBean(FMHomeItemBean.GRIDVIEW_ITEM);
                                    typesItem.fmTypesBean = mHomePageBean.data.types.get(i);
                                    FMItemBeans.add(typesItem);
                                }
                            }
                        }
                        // One full notify after all rows are rebuilt.
                        fmHomeAdapter.notifyDataSetChanged();
                    }
                })
                .build()
                .get();
    }

    /**
     * Fetches one page of three items for a type and, if the page has items, swaps that type row's
     * fms in place. It then rebinds the row at position so the grid builds a new nested adapter
     * over the new items.
     */
    private void getFMDataList(final int pageNum, String mTypeId, int position) {
        WeakHashMap<String, Object> paras = new WeakHashMap<>();
        paras.put("pageNum", pageNum);
        paras.put("pageSize", 3);
        if (!TextUtils.isEmpty(mTypeId)) {
            paras.put("typeId", mTypeId);
        }
        RestClient.builder()
                .setUrl("fm/list")
                .setParams(paras)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String responseStr) {
                        FMListBean fmListBean = new GSONUtil<FMListBean>().JsonStrToObject(responseStr, FMListBean.class);
                        if (fmListBean != null && fmListBean.data != null && fmListBean.data.size() > 0) {
                            // The row is replaced only if it is still there and holds the same
                            // type. A refresh may have rebuilt the list while this request was
                            // running.
                            if (position < FMItemBeans.size() && FMItemBeans.get(position).fmTypesBean != null
                                    && FMItemBeans.get(position).fmTypesBean.id.equals(mTypeId)) {
                                FMItemBeans.get(position).fmTypesBean.fms = fmListBean.data;
                            }
                        } else {
                            // An empty or unreadable page sets this type's count to 0, so the next
                            // swap starts over from page 1.
                            ChangePageNum.put(mTypeId, 0);
                        }
                        // The row is rebound in both branches, so the grid redraws from whatever
                        // fms it now holds.
                        fmHomeAdapter.notifyItemChanged(position);
                    }
                })
                .build()
                .get();
    }

    @Override
    public void onBannerChildClick(int position, BannerBean bannerBean) {
        // Type 0 opens an article page at ARTICLE_URL plus the value, type 1 starts the video
        // activity with the value, and type 3 opens the banner's url. Any other type does nothing.
        int type = bannerBean.type;
        String bannerValue = bannerBean.value;
        if (type == 0) {
            //文章
            _mActivity.start(WebViewFragment.newInstance(bannerValue, CONFIG_COW.ARTICLE_URL + bannerValue, "文章详情", 2));
        } else if (type == 1) {
            //视频
            PLVideoViewNewActivity.Launch(getActivity(), bannerValue, false);
        } else if (type == 3) {
            //网页类的直接打开网页即可
            _mActivity.start(WebViewFragment.newInstance("", bannerBean.url, "", 1));
        }
    }

    /**
     * 实现刷新功能
     */
    private void onRefresh() {
        // Each pull repeats the home request, whose success callback stops the spinner.
        fm_home_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFMHomeData();
            }
        });
    }

}
