package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.CashRecordListAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.CashRecordBean;
import com.telbenix.emoji.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the agent's cash apply records (提现记录).
 */
public class AgenyCashRecordFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout id_swipefresh;
    private List<CashRecordBean.CashRecoed> list = new ArrayList<>();
    private CashRecordListAdapter adapter;
    private int pageNum = 1;

    public static AgenyCashRecordFragment newInstance() {
        return new AgenyCashRecordFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "提现记录", true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        id_swipefresh = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter shares the list, so page 1 and later pages both land in it.
        adapter = new CashRecordListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                getList(pageNum);
            }
        }, recyclerView);
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                list.clear();
                getList(pageNum);
            }
        });
        getList(1);
    }

    private void getList(final int pageNum) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("agency/cashApply/list")
                .setParams("token", token)
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        id_swipefresh.setRefreshing(false);
                        CashRecordBean bean = new GSONUtil<CashRecordBean>().JsonStrToObject(response, CashRecordBean.class);
                        if (bean != null && bean.code == 200) {
                            list.addAll(bean.data);
                            if (pageNum == 1) {
                                adapter.setNewData(list);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is the last one.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            ToastUtil.showShort(_mActivity, bean.message);
                            adapter.loadMoreFail();
                        }
                    }
                })
                .build()
                .post();
    }
}
