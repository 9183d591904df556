/*
 * Shows one category's signatures as a paged list with pull-to-refresh and load-more, fetched from
 * personSign/list by typeId. onBindView reads the category id from the type argument.
 * onLazyInitView then clears the list, asks for page 1, and builds SignListAdapter over
 * practiceListItemBeans, the same list every page is appended to. onLazyInitView uses recyclerView
 * and video_refresh, so it relies on onBindView having run first. A page shorter than
 * CONFIG_COW.PAGE_SIZE ends loading more, and a refresh empties the list and starts again at page
 * 1.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.SignListAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.PracticeListBean;
import com.telbenix.emoji.model.PracticeListItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名列表
 */

public class PersonSignListFragment extends RainBowDelagate {
    private String title;
    private SwipeRefreshLayout video_refresh;
    private RecyclerView recyclerView;
    private LinearLayout lt_top;
    /**
     * The adapter holds this same list object, so addAll followed by a notify call is enough to
     * show each new page.
     */
    private List<PracticeListItemBean> practiceListItemBeans = new ArrayList<>();
    private SignListAdapter practiceListAdapter;

    /**
     * 分类id
     */
    private String ClassifyType;
    /**
     * Pages are 1-based: the last page loaded. Load-more asks for the next one and pull-to-refresh
     * resets it to 1.
     */
    private int pageNum = 1;

    private int pageType = 0;

    public static int JUEJI = 1;

    public static PersonSignListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        PersonSignListFragment fragment = new PersonSignListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    /**
     * 列表为空时加载第一页
     */
    private void initData() {
        // An empty list is the only trigger, so a list that already holds items is not fetched
        // again here.
        if (practiceListItemBeans != null && practiceListItemBeans.size() == 0) {
            getPracticeList(1);
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Clearing first ensures initData sees an empty list and asks for page 1.
        practiceListItemBeans.clear();
        initData();
		
        // The adapter gets the very list the request appends to. bindToRecyclerView attaches it to
        // recyclerView, which the load-more listener set below also watches.
        practiceListAdapter = new SignListAdapter(practiceListItemBeans, title);
        practiceListAdapter.bindToRecyclerView(recyclerView);

        recyclerView.setAdapter(practiceListAdapter);
        // The empty view stays visible while the shared list has no items, including before the
        // first page arrives.
        practiceListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        //实现下拉刷新
        onRefresh();
        //实现上拉加载更多
        onLoadMore();
    }

    /**
     * 初始化view的各控件
     */
    @Override
    public void onBindView(Bundle savedInstanceState , View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        video_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.video_refresh);

        lt_top = (LinearLayout) rootView.findViewById(R.id.lt_top);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        //设置为垂直布局，这也是默认的
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);

        // ClassifyType becomes the typeId sent with every page request, so each instance only ever
        // loads the category it was created for.
        ClassifyType = getArguments().getString("type");
        title = getArguments().getString("title");
        pageType = getArguments().getInt("pageType");

        setTopbar(rootView, title, false);
    }

    /**
     * 获取签名列表
     */
    private void getPracticeList(final int pageNum) {
        // The pageNum parameter shadows the field. The field is overwritten only after a code 200
        // response.
        RestClient.builder()
                .setUrl("personSign/list")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", ClassifyType)
                .setLoadingView(_mActivity)  // 加载动画
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        PracticeListBean dataBean = new GSONUtil<PracticeListBean>()
                                .JsonStrToObject(response, PracticeListBean.class);
                        // The refresh spinner stops on every successful HTTP response, before the
                        // code or the parsed body is checked.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (dataBean != null && dataBean.code == 200) {
                            PersonSignListFragment.this.pageNum = pageNum;
                            practiceListItemBeans.addAll(dataBean.data);
                            // Page 1 goes through setNewData. Later pages were already appended to
                            // the shared list, so they only need a notify.
                            if (pageNum == 1) {
                                practiceListAdapter.setNewData(practiceListItemBeans);
                            } else {
                                practiceListAdapter.notifyDataSetChanged();
                            }

                            // A short page ends paging. With a page size of 10, a page of 7 items
                            // calls loadMoreEnd. A full page of 10 on page 2 or later calls
                            // loadMoreComplete, so the next scroll to the bottom asks for another
                            // page.
                            if (dataBean.data.size() < CONFIG_COW.PAGE_SIZE) {//数据全部加载完毕
                                practiceListAdapter.loadMoreEnd();
                            } else {
                                // A page-1 load does not come from a load-more request, so there
                                // is no load-more state to complete.
                                if (pageNum > 1) {
                                    practiceListAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            // A body that does not parse shows 加载失败.
                            ToastUtil.showShort(_mActivity, dataBean != null ? dataBean.message : "加载失败");
                            practiceListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Error and failure handle things the same way as the non-200 branch: they
                        // stop the spinner, show a toast and mark load-more as failed, without
                        // touching pageNum.
                        video_refresh.setRefreshing(false);
                        ToastUtil.showShort(_mActivity, msg);
                        practiceListAdapter.loadMoreFail();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        video_refresh.setRefreshing(false);
                        ToastUtil.showShort(_mActivity, "加载失败");
                        practiceListAdapter.loadMoreFail();
                    }
                })
                .build().post();
    }

    /**
     * 上拉加载更多
     */
    private void onLoadMore() {
        practiceListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced only when that page arrives, so a retry after a
                // failure asks for the same page again.
                getPracticeList(pageNum + 1);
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
                // Resetting pageNum and emptying the list before the request lets the page-1
                // response refill the list from nothing through setNewData.
                pageNum = 1;
                practiceListItemBeans.clear();
                practiceListAdapter.notifyDataSetChanged();
                getPracticeList(pageNum);
            }
        });
    }

    /**
     * Writes a fixed error-level log entry and changes no state.
     */
    public void testf(){
        Log.e("ssssss--->","testf");
    }
}
