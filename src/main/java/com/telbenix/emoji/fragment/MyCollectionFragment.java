/*
 * Lists either the user's collected cases or the cases they viewed, chosen by the type argument.
 * Type 1 picks the collect title and endpoint, and any other value picks the record ones. Both
 * send the saved token and parse rows the same way, and tapping a row opens a WebViewFragment for
 * that row's article.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.view.View;

import com.telbenix.emoji.adapter.MyCollectionAdapter;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.HomeListItemBean;
import com.telbenix.emoji.model.PerferEverydayBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * 我的收藏 (type 1) / 我的记录 (type 2): the user's collected or viewed cases; a tap opens the article.
 */
public class MyCollectionFragment extends PagedListFragment<HomeListItemBean> {

    public static MyCollectionFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String title() {
        // Any type other than 1, not only 2, gets the records title and endpoint.
        return getArguments().getInt("type") == 1 ? "我的收藏" : "我的记录";
    }

    @Override
    protected BaseQuickAdapter<HomeListItemBean, ?> createAdapter(final List<HomeListItemBean> list) {
        MyCollectionAdapter adapter = new MyCollectionAdapter(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String id = list.get(position).id;
                // The article url is ARTICLE_URL followed directly by the row id, and the same id
                // is also passed on its own.
                _mActivity.start(WebViewFragment.newInstance(id, CONFIG_COW.ARTICLE_URL + id, "内容详情", 2));
            }
        });
        return adapter;
    }

    @Override
    protected RestClient.Builder request() {
        return withToken(getArguments().getInt("type") == 1 ? "user/collect/list" : "user/record/list");
    }

    @Override
    protected List<HomeListItemBean> rows(String response) {
        // The answer's data is a list of HomeListItemBean rows, the shape of PerferEverydayBean.
        return new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class).data;
    }
}
