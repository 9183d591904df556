/*
 * Shows one category's cases as a paged list with pull-to-refresh, load-more and a login check on
 * clicks. onBindView reads the arguments and sets up the recycler view. onLazyInitView clears the
 * list, requests page 1, builds the adapter over that same list and attaches the click, refresh
 * and load-more listeners. getPracticeList posts one page request and, on a 200 reply, appends
 * rows and tells the adapter whether more pages remain. practiceListItemBeans is shared by the
 * adapter and every callback, and pageNum records the last page that arrived, which refresh and
 * load-more derive their next request from.
 */
package com.telbenix.emoji.fragment.article;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.PracticeListBean;
import com.telbenix.emoji.model.PracticeListItemBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.SPUtils;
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
 * 实践列表
 */

public class SchoolPracticeFragment extends RainBowDelagate {
    /**
     * pageType value that shows the top bar with the title. Any other value, including the default
     * 0, leaves the bar as laid out.
     */
    public static int JUEJI = 0x01;
    private PracticeListAdapter practiceListAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    private String title;

    private LinearLayout lt_top;
    /**
     * Backing list of the adapter. Callbacks change it in place and then notify the adapter rather
     * than handing it a new list.
     */
    private List<PracticeListItemBean> practiceListItemBeans = new ArrayList<>();
    private int pageNum = 1;

    private int pageType = 0;
    /**
     * Category id sent as typeId with each page request, set from the "type" argument.
     */
    private String ClassifyType;

    /**
     * No title or pageType is given, so rows show their own type as the label and the top bar
     * stays as laid out.
     */
    public static SchoolPracticeFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        SchoolPracticeFragment fragment = new SchoolPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * title serves twice: as the top bar text when pageType is JUEJI, and as the label of every
     * row.
     */
    public static SchoolPracticeFragment newInstance(String type, int pageType, String title) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        args.putInt("pageType", pageType);
        SchoolPracticeFragment fragment = new SchoolPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    private void initData() {
        // Requests page 1 only while nothing is loaded. onLazyInitView clears the list just
        // before, so there it always requests.
        if (practiceListItemBeans != null && practiceListItemBeans.size() == 0) {
            getPracticeList(1);
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        practiceListItemBeans.clear();
        // The request is posted before practiceListAdapter is assigned below, and its callbacks
        // use that adapter.
        initData();
        practiceListAdapter = new PracticeListAdapter(practiceListItemBeans, title);
        practiceListAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(practiceListAdapter);
        practiceListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        practiceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows 0 to 2 open without a check, and from index 3 a non-empty stored token is
                // needed. E.g. position 2 opens directly, while position 3 with no token shows the
                // login toast.
                if (position >= 3) {
                    if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""))) {
                        PracticeListItemBean bean = practiceListItemBeans.get(position);
                        String id = bean.id;
                        // The local title holds ARTICLE_URL followed by the item id and shadows
                        // the title field. It is passed on with the id, a heading, 2 and showVip.
                        String title = CONFIG_COW.ARTICLE_URL + id;
                        int showVip = bean.showVip;
                        CommonUtils.isMemberCanWatch(_mActivity, id, title, "内容详情", 2, showVip);
                    }else {
                        ToastUtil.showShort(_mActivity,R.string.is_login);
                    }
                } else {
                    PracticeListItemBean bean = practiceListItemBeans.get(position);
                    String id = bean.id;
                    String title = CONFIG_COW.ARTICLE_URL + id;
                    int showVip = bean.showVip;
                    CommonUtils.isMemberCanWatch(_mActivity, id, title, "内容详情", 2, showVip);
                }

            }
        });

        // Both helpers call methods on practiceListAdapter, so they must run after it is created
        // above.
        onRefresh();
        onLoadMore();
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.video_refresh);
        lt_top = rootView.findViewById(R.id.lt_top);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Both factories put a Bundle with "type", so getArguments is set. With the one-argument
        // factory, title is null and getInt gives 0.
        ClassifyType = getArguments().getString("type");
        title = getArguments().getString("title");
        pageType = getArguments().getInt("pageType");
        if (pageType == JUEJI) {
            lt_top.setVisibility(View.VISIBLE);
            setTopbar(rootView, title, true);
        }
    }


    /**
     * Posts one request for PAGE_SIZE rows of ClassifyType with a loading view shown, and reports
     * results and failures to the adapter's load-more state.
     */
    private void getPracticeList(final int pNum) {

        RestClient.builder()
                .setUrl("case")
                .setParams("pageNum", pNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", ClassifyType)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        PracticeListBean practiceListBean = (PracticeListBean) new GSONUtil<>().JsonStrToObject(response, PracticeListBean.class);
                        // The spinner is stopped on every success callback, whatever the code.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (practiceListBean != null && practiceListBean.code == 200) {
                            // Results are appended. Refresh clears the list before requesting page
                            // 1, so page 1 starts from empty. The counter moves to a page only once
                            // it has arrived.
                            pageNum = pNum;
                            practiceListItemBeans.addAll(practiceListBean.data);
                            // Page 1 goes through setNewData with the same list object. Later
                            // pages only notify, since addAll has already put their rows into the
                            // shown list.
                            if (pNum == 1) {
                                practiceListAdapter.setNewData(practiceListItemBeans);
                            } else {
                                practiceListAdapter.notifyDataSetChanged();
                            }

                            // A short page means the end. E.g. with a page size of 10, 7 rows give
                            // loadMoreEnd, and 10 rows on page 2 give loadMoreComplete so
                            // scrolling can ask for page 3. A full page 1 makes neither call.
                            if (practiceListBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                practiceListAdapter.loadMoreEnd();
                            } else {
                                if (pNum > 1) {
                                    practiceListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A null parse shows no toast. Either way loadMoreFail is called, also
                            // when page 1 was the one asked for.
                            if (practiceListBean != null) {
                                ToastUtil.showShort(_mActivity, practiceListBean.message);
                            }
                            practiceListAdapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // A network failure stops the spinner, shows a toast and marks load-more
                        // failed, leaving the list unchanged.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, "加载失败");
                        practiceListAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }


    private void onLoadMore() {
        practiceListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Asks for the page after the last one that arrived, so a failed page is asked
                // again. Refresh sets the counter back to 1.
                getPracticeList(pageNum + 1);
            }
        }, recyclerView);
    }


    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and clearing the list together makes the new page 1 replace
                // the old rows. The adapter is told at once, as it shows this same list.
                pageNum = 1;
                practiceListItemBeans.clear();
                practiceListAdapter.notifyDataSetChanged();
                getPracticeList(pageNum);
            }
        });
    }
    /**
     * Writes a fixed entry at error level to the log.
     */
    public void testf(){
        Log.e("ssssss--->","testf");
    }
}
