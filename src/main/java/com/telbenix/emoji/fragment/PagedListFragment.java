package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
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
 * A paged list under the top bar: page 1 when first shown, the next page when the last row shows,
 * pull to refresh, and the empty view when there are no rows.
 */
public abstract class PagedListFragment<T> extends RainBowDelagate {

    protected RecyclerView recyclerView;
    private SwipeRefreshLayout id_swipefresh;
    private List<T> list = new ArrayList<>();
    private BaseQuickAdapter<T, ?> adapter;
    private int pageNum = 1;

    protected abstract String title();

    /** The adapter over list, with its row listeners. */
    protected abstract BaseQuickAdapter<T, ?> createAdapter(List<T> list);

    /** The url and own params of a page request; pageNum and pageSize are added. */
    protected abstract RestClient.Builder request();

    /** The rows of an answer whose code is 200. */
    protected abstract List<T> rows(String response);

    /** A request to url with the saved token. */
    RestClient.Builder withToken(String url) {
        return RestClient.builder().setUrl(url).setParams("token", SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""));
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, title());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        id_swipefresh = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter shares the list, so page 1 and later pages both land in it.
        adapter = createAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNum is the last page loaded, so a retry after a failure asks the same page
                // again.
                getList(pageNum + 1);
            }
        }, recyclerView);
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getList(pageNum);
            }
        });
        getList(1);
    }

    private void getList(final int pageNum) {
        request()
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        id_swipefresh.setRefreshing(false);
                        BaseBean bean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (bean != null && bean.code == 200) {
                            PagedListFragment.this.pageNum = pageNum;
                            List<T> page = rows(response);
                            list.addAll(page);
                            if (pageNum == 1) {
                                adapter.setNewData(list);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is the last one.
                            if (page.size() < CONFIG_COW.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            ToastUtil.showShort(_mActivity, bean != null ? bean.message : "加载失败");
                            adapter.loadMoreFail();
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        id_swipefresh.setRefreshing(false);
                        ToastUtil.showShort(_mActivity, "加载失败");
                        adapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }
}
