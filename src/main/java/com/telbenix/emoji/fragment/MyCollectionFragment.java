package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.MyCollectionAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.HomeListItemBean;
import com.telbenix.emoji.model.PerferEverydayBean;
import com.telbenix.emoji.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 (type 1) / 我的记录 (type 2): the user's collected or viewed cases; a tap opens the article.
 */
public class MyCollectionFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MyCollectionAdapter myCollectionAdapter;
    private List<HomeListItemBean> collectionList = new ArrayList<>();
    private int pageNum = 1;
    private int type;

    public static MyCollectionFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        type = getArguments().getInt("type");
        setTopbar(rootView, type == 1 ? "我的收藏" : "我的记录");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.id_swipefresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        myCollectionAdapter = new MyCollectionAdapter(collectionList);
        recyclerView.setAdapter(myCollectionAdapter);
        myCollectionAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        myCollectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String id = collectionList.get(position).id;
                _mActivity.start(WebViewFragment.newInstance(id, CONFIG_COW.ARTICLE_URL + id, "内容详情", 2));
            }
        });
        myCollectionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                getCollectionList(pageNum);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                collectionList.clear();
                getCollectionList(pageNum);
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getCollectionList(1);
    }

    private void getCollectionList(final int pNum) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl(type == 1 ? "user/collect/list" : "user/record/list")
                .setParams("pageNum", pNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        // The answer's data is a list of HomeListItemBean rows, the shape of PerferEverydayBean.
                        PerferEverydayBean bean = new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class);
                        if (bean != null && bean.code == 200) {
                            collectionList.addAll(bean.data);
                            if (pNum == 1) {
                                myCollectionAdapter.setNewData(collectionList);
                            } else {
                                myCollectionAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is the last one.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                myCollectionAdapter.loadMoreEnd();
                            } else if (pNum > 1) {
                                myCollectionAdapter.loadMoreComplete();
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            myCollectionAdapter.loadMoreFail();
                        }
                    }
                })
                .build()
                .post();
    }
}
