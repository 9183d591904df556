/*
 * Lists the posts of one category page by page, with pull-to-refresh and load-more. newInstance
 * stores the category id and title, and onBindView sets the title bar and the RecyclerView.
 * onLazyInitView then reads the id, requests page 1, creates the adapter around circles and
 * installs the refresh and load-more listeners. Every request goes through getCircleList, whose
 * success callback appends the page to circles, records it in pageNum and tells the adapter
 * whether more pages remain. Refresh resets pageNum to 1 and empties circles before asking for
 * page 1 again.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.EmojiCircleContentAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.EmojiCircleContentBean;
import com.telbenix.emoji.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包——列表页面
 */
public class EmojiCircleListFragment extends RainBowDelagate {
    private EmojiCircleContentAdapter circleContentAdapter;
    private List<EmojiCircleContentBean.Circle> circles = new ArrayList<>();
    private RecyclerView recyclerView;//通用的recycleview
    private SwipeRefreshLayout id_swipefresh;
    /**
     * Last page loaded successfully. It starts at 1 and changes only in a success callback or on
     * refresh.
     */
    private int pageNum = 1;
    private String type;//表情包的类型id

    /**
     * Stores typeId under "type" and title under "title". onBindView shows the title, and
     * onLazyInitView reads the id that each request sends as typeId.
     */
    public static EmojiCircleListFragment newInstance(String typeId, String title) {
        Bundle args = new Bundle();
        args.putString("type", typeId);
        args.putString("title", title);
        EmojiCircleListFragment fragment = new EmojiCircleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, getArguments().getString("title"), true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        id_swipefresh = rootView.findViewById(R.id.id_swipefresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // type must be read before getCircleList runs, because each request sends it as typeId.
        type = getArguments().getString("type");
        getCircleList(1);
        //初始化recycleview
        circleContentAdapter = new EmojiCircleContentAdapter(_mActivity, circles);
        recyclerView.setAdapter(circleContentAdapter);
        // The empty layout shows while circles holds no items, for example after a refresh clears
        // it and before page 1 returns.
        circleContentAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        onRefresh();
        onLoadMore();
    }

    /**
     * Load-more asks for the page after pageNum, the last page loaded, so the first scroll to the
     * end asks for page 2, and a retry after a failure asks for the same page again.
     */
    private void onLoadMore() {
        circleContentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCircleList(pageNum + 1);
            }
        }, recyclerView);
    }

    //下拉刷新的监听
    private void onRefresh() {
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so that a later load-more asks for page 2.
                pageNum = 1;
                //清除旧的list数据
                circles.clear();
                // Notifying right after clear keeps the adapter's item count in step with the
                // emptied list while page 1 loads.
                circleContentAdapter.notifyDataSetChanged();
                getCircleList(pageNum);
            }
        });
    }

    /**
     * circles accumulates every page. page is the one being requested and is distinct from
     * the pageNum field.
     */
    private void getCircleList(int page) {
        // The token is read from SPUtils on each call and defaults to an empty string when none is
        // stored.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("friendCircle/page")
                .setParams("page", page)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", type)
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Stops the refresh spinner whether or not the response turns out usable.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        GSONUtil<EmojiCircleContentBean> gsonUtil = new GSONUtil<>();
                        EmojiCircleContentBean bean = gsonUtil.JsonStrToObject(response, EmojiCircleContentBean.class);
                        if (bean != null && bean.code == 200) {
                            pageNum = page;
                            circles.addAll(bean.data);
                            // Page 1 hands circles to setNewData. Later pages only notify, because
                            // addAll has already grown the list the adapter was built around.
                            if (page == 1) {
                                circleContentAdapter.setNewData(circles);
                            } else {
                                circleContentAdapter.notifyDataSetChanged();
                            }
                            // A short page marks the end. With a PAGE_SIZE of 20, a page of 15
                            // calls loadMoreEnd, while a full page 3 calls loadMoreComplete so
                            // that page 4 can be requested. A full page 1 calls neither.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                circleContentAdapter.loadMoreEnd();
                            } else {
                                if (page > 1) {
                                    circleContentAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // On a non-200 code the server message (on a body that does not
                            // parse, 加载失败) is shown, and load-more is marked failed so the
                            // footer can offer a retry.
                            ToastUtil.showShort(_mActivity, bean != null ? bean.message : "加载失败");
                            circleContentAdapter.loadMoreFail();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A network failure follows the non-200 path: the spinner stops, 加载失败 is
                        // shown and load-more is marked failed, with pageNum left unchanged.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, "加载失败");
                        circleContentAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }

}
