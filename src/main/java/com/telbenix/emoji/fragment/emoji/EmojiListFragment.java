/*
 * Shows a four-column grid of emoji images fetched page by page from couplesPic/page, filtered by
 * the type, keyword, hot and recommend values given to newInstance. onBindView finds the list and
 * refresh views and sets the title bar. onLazyInitView then reads the filters, asks for page 1 and
 * builds the adapter over the fragment's own list. Pull-to-refresh and the adapter's load-more
 * footer both go through getVedioList. Its success handler appends to that shared list and moves
 * pageNum forward only when a page arrives. Tapping a tile opens EmojiEditFragment for that image.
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

public class EmojiListFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    /**
     * The adapter is built over this list and setNewData is handed the same list, so adding to it
     * or clearing it changes what the grid shows once the adapter is notified.
     */
    private List<EmojiHomeListBean.EmojiContent> emojiContents = new ArrayList<>();
    private EmojiListAdapter emojiListAdapter;
    private String type;
    private String keyword,hotFlag,recommendFlag;
    /**
     * The last page that came back with code 200, not the page being asked for; refresh puts it
     * back to 1.
     */
    private int pageNum = 1;
    private String title;

    /**
     * Puts the title and the four filter values in the arguments Bundle, which onBindView and
     * onLazyInitView read back through getArguments.
     */
    public static EmojiListFragment newInstance(String title,String type, String keyword, String hotFlag, String recommendFlag) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("keyword", keyword);
        bundle.putString("hotFlag", hotFlag);
        bundle.putString("recommendFlag", recommendFlag);
        bundle.putString("title", title);
        EmojiListFragment fragment = new EmojiListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_emoji_list;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The filters are read before getVedioList runs, because the request sends them as typeId,
        // name, hotFlag and recommendFlag.
        type = getArguments().getString("type");
        keyword = getArguments().getString("keyword");
        hotFlag = getArguments().getString("hotFlag");
        recommendFlag = getArguments().getString("recommendFlag");
        getVedioList(1);


        // recyclerView here is the view onBindView looked up, so onBindView must already have run.
        emojiListAdapter = new EmojiListAdapter(emojiContents);
        recyclerView.setAdapter(emojiListAdapter);
        emojiListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        emojiListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                  // The click position indexes emojiContents, the adapter's own data list, so it
                  // gives the tapped tile's image URL and name.
                  _mActivity.start(EmojiEditFragment.newInstance( emojiContents.get(position).imageUrl, emojiContents.get(position).name));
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
                // The field holds the last page loaded, and the next page follows it, so a retry
                // after a failure asks for the same page again.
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
                // The adapter holds this very list, so clearing it empties the grid, and the
                // notify must follow at once for the RecyclerView to match the now empty data.
                pageNum = 1;
                emojiContents.clear();
                emojiListAdapter.notifyDataSetChanged();
                getVedioList(pageNum);
            }
        });
    }


    /**
     * The parameter is the page wanted; the field is moved to it only inside the success handler,
     * after a reply with code 200.
     */
    private void getVedioList(int pageNum) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("couplesPic/page")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", type)
                .setParams("name", keyword)
                .setParams("hotFlag", hotFlag)
                .setParams("recommendFlag", recommendFlag)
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
                            // The parameter shadows the field, so the qualified name is needed to
                            // record the page. Doing it only here keeps pageNum at the last loaded
                            // page.
                            EmojiListFragment.this.pageNum = pageNum;
                            emojiContents.addAll(bean.data);
                            // Page 1, whether a first load or a refresh, goes through setNewData
                            // with the same list so the adapter starts over; later pages only need
                            // a notify after the append.
                            if (pageNum == 1) {
                                emojiListAdapter.setNewData(emojiContents);
                            } else {
                                emojiListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than PAGE_SIZE counts as the last: with a size of 20,
                            // a reply of 7 items calls loadMoreEnd and the footer stops asking. A
                            // full later page calls loadMoreComplete so the next scroll asks for
                            // pageNum + 1; a full first page calls neither.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                emojiListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                emojiListAdapter.loadMoreComplete();
                            }
                        } else {
                            // A body that does not parse shows 加载失败.
                            ToastUtil.showShort(_mActivity, bean != null ? bean.message : "加载失败");
                            // A code other than 200 is handled like a failed load: the footer is
                            // marked failed and the list keeps what it already had.
                            emojiListAdapter.loadMoreFail();
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // The spinner is stopped on both the success and failure paths, so a
                        // failed refresh does not leave it turning.
                        if (video_refresh != null) {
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
        title = getArguments().getString("title");
        setTopbar(rootView,title,true);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.video_refresh);

        // Four tiles per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(_mActivity, 4);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
    }
}
