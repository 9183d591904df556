/*
 * Shows a four-column grid of images fetched page by page from user/pic/list under the fixed title
 * 我的DIY, sending only the page, page size and stored token. onBindView finds the list and refresh
 * views. onLazyInitView asks for page 1 and builds the adapter over the fragment's own list.
 * Pull-to-refresh and the load-more footer both call getVedioList. Its success handler appends to
 * that shared list and moves pageNum forward only when a page arrives. Tapping a tile does
 * nothing.
 */
package com.telbenix.emoji.fragment.emoji;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.EmojiListAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.EmojiHomeListBean;
import com.telbenix.emoji.model.EmojiListBean;
import com.telbenix.emoji.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MyEmojiListFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    /**
     * Shared with the adapter: it is built over this list and setNewData gets the same one, so
     * changes here show once the adapter is notified.
     */
    private List<EmojiHomeListBean.EmojiContent> emojiContents = new ArrayList<>();
    private EmojiListAdapter emojiListAdapter;
    private String type;
    private String keyword;
    /**
     * The last page that came back with code 200; refresh puts it back to 1.
     */
    private int pageNum = 1;

    /**
     * The Bundle stays empty because the request takes no filters.
     */
    public static MyEmojiListFragment newInstance() {
        Bundle bundle = new Bundle();
        MyEmojiListFragment fragment = new MyEmojiListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);


        getVedioList(1);


        emojiListAdapter = new EmojiListAdapter(emojiContents);
        // Uses the recyclerView that onBindView looked up, so onBindView must already have run.
        recyclerView.setAdapter(emojiListAdapter);
        emojiListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        // The listener's body is empty, so a tap on a tile has no effect.
        emojiListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        onRefresh();
        onLoadMore();
    }

    /**
     * 加载
     */
    private void onLoadMore() {
        emojiListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field holds the last page loaded, so a retry asks for the same page again.
                getVedioList(pageNum + 1);
            }
        }, recyclerView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list the adapter shows empties the grid at once, and the notify
                // keeps the RecyclerView in step before page 1 is asked for.
                pageNum = 1;
                emojiContents.clear();
                emojiListAdapter.notifyDataSetChanged();
                getVedioList(pageNum);
            }
        });
    }


    /**
     * The parameter is the page wanted; the field is moved to it only after a reply with code 200.
     */
    private void getVedioList(int pageNum) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("user/pic/list")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("token", token)

                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }

                        EmojiListBean bean = new GSONUtil<EmojiListBean>().JsonStrToObject(response, EmojiListBean.class);
                        if (bean != null && bean.code == 200) {
                            // The parameter shadows the field, hence the qualified name; setting
                            // it only here keeps pageNum at the last loaded page.
                            MyEmojiListFragment.this.pageNum = pageNum;
                            emojiContents.addAll(bean.data);
                            // Page 1 resets the adapter through setNewData with the same list;
                            // later pages only need a notify after the append.
                            if (pageNum == 1) {
                                emojiListAdapter.setNewData(emojiContents);
                            } else {
                                emojiListAdapter.notifyDataSetChanged();
                            }

                            // A short page ends paging: with a page size of 20, a reply of 7 items
                            // calls loadMoreEnd. A full later page calls loadMoreComplete so the
                            // next scroll asks for pageNum + 1.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                emojiListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                emojiListAdapter.loadMoreComplete();
                            }
                        } else {
                            // A body that does not parse shows 加载失败.
                            ToastUtil.showShort(_mActivity, bean != null ? bean.message : "加载失败");
                            // A code other than 200, or a body that does not parse, marks the
                            // footer failed and leaves the list as it was.
                            emojiListAdapter.loadMoreFail();
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (video_refresh != null) {
                            // The spinner is stopped on both paths, so a failed refresh does not
                            // leave it turning.
                            video_refresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, "加载失败");
                        emojiListAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView,"我的DIY" ,true);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.video_refresh);

        // Four tiles per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(_mActivity, 4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }
}
