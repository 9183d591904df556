/*
 * Shows a paged FM list with pull-to-refresh and load-more. Its arguments choose the source:
 * isMyFm 1 reads the user's list from user/fm/watch with the stored token, and any other value
 * uses fm/list filtered by excellence and typeId. Every page is appended to fmList, the list the
 * adapter holds, and a refresh clears it and asks for page 1. Load-more asks for the page after
 * the last one received, and pageNum moves only when a page arrives. Tapping a row opens
 * MP3PlayFragment for that entry's id.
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
import com.telbenix.emoji.model.CousersListBean;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.video.MP3PlayFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * FM 列表，可按类型、优秀或我的 FM 加载
 */
public class FMListFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private FMListAdapter fmListAdapter;
    private SwipeRefreshLayout video_refresh;
    private List<CousersListBean> fmList = new ArrayList<>();
    /**
     * The last page received, which is 1 at first and again after a refresh.
     */
    private int pageNum = 1;
    private int excellence = 0;
    private String typeId = "";
    /**
     * onBindView replaces this with the argument, which Bundle.getInt reads as 0 when absent, so
     * only the value 1 switches to the user's list.
     */
    private int isMyFm = -1;
    private String mTitle;
    /**
     * Opens a list by type or by the featured flag, and because isMyFm is not set it reads as 0.
     */
    public static FMListFragment newInstance(String title, int excellence, String typeId) {
        Bundle args = new Bundle();
        args.putInt("excellence", excellence);
        args.putString("typeId", typeId);
        args.putString("title", title);
        FMListFragment fragment = new FMListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the list chosen by isMyFm, with typeId and title unset, so they read as null and
     * TextUtils.isEmpty treats the null typeId as no type.
     */
    public static FMListFragment newInstance(int isMyFm) {
        Bundle args = new Bundle();
        args.putInt("isMyFm", isMyFm);
        FMListFragment fragment = new FMListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        video_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipefresh);
        fmListAdapter = new FMListAdapter(fmList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(fmListAdapter);
        // The arguments are read before any request, and every request reads these fields.
        excellence = getArguments().getInt("excellence");
        typeId = getArguments().getString("typeId");
        isMyFm = getArguments().getInt("isMyFm");
        mTitle = getArguments().getString("title");

        setTopbar(rootView, mTitle, true);
        // Only listeners are set here, and no data is requested.
        initListener();
        onRefresh();
        onLoadMore();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Page 1 is first requested here, after onBindView has set up the views and arguments.
        getFMDataList(1);
    }

    private void initListener() {
        fmListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry comes from the adapter's data, which is fmList.
                CousersListBean cousersListBean = (CousersListBean) adapter.getData().get(position);
                // 点击条目后
                if (cousersListBean != null) {
                    _mActivity.start(MP3PlayFragment.newInstance(cousersListBean.id));
                }
            }
        });
    }

    private void getFMDataList(final int pageNum) {
        WeakHashMap<String, Object> paras = new WeakHashMap<>();
        paras.put("pageNum", pageNum);
        paras.put("pageSize", CONFIG_COW.PAGE_SIZE);
        // excellence is sent only when it is 1, and typeId only when it is not null or empty.
        if (excellence == 1) {
            paras.put("excellence", excellence);
        }
        if (!TextUtils.isEmpty(typeId)) {
            paras.put("typeId", typeId);
        }
        String url = "";
        //isMyFm 为 1 时表示加载我的fm
        if (isMyFm == 1) {
            // The user's list sends the stored token, which is an empty string when none is saved.
            String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
            paras.put("token", token);
            url = "user/fm/watch";
        } else {
            url = "fm/list";
        }
        RestClient.builder()
                .setUrl(url)
                .setParams(paras)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String responseStr) {
                        CousersListBean courseListBean = new GSONUtil<CousersListBean>().JsonStrToObject(responseStr, CousersListBean.class);
                        // The spinner stops on any reply, before the code is checked.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (courseListBean != null
                                && courseListBean.code == 200) {
                            // Appends to the list the adapter already holds. A refresh clears it
                            // first, so page 1 starts from empty. The page number moves to a page
                            // only once it has arrived.
                            FMListFragment.this.pageNum = pageNum;
                            fmList.addAll(courseListBean.data);
                            // Page 1 goes through setNewData, and later pages only notify because
                            // the adapter already holds fmList.
                            if (pageNum == 1) {
                                fmListAdapter.setNewData(fmList);
                            } else {
                                fmListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than PAGE_SIZE is taken as the last one, so load-more
                            // ends. A full page 1 skips loadMoreComplete because no load-more was
                            // pending for it.
                            if (courseListBean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                fmListAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    fmListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A non-200 reply shows the server's message, an unreadable one shows
                            // nothing, and in both cases the pending load-more is marked as
                            // failed.
                            if (courseListBean != null) {
                                ToastUtil.showShort(_mActivity, courseListBean.message);
                            }
                            fmListAdapter.loadMoreFail();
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
                        // A network failure also stops the spinner, shows a toast and fails the
                        // load-more, and pageNum stays unchanged, so the next load-more asks for
                        // the same page.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, "加载失败");
                        fmListAdapter.loadMoreFail();
                    }
                })
                .build()
                .get();
    }

    private void onLoadMore() {
        // The listener is bound to recyclerView, and the adapter calls it when the list reaches
        // its end.
        fmListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the page after the last one that arrived, so a failed page is asked
                // again. It is set back to 1 only by a refresh.
                getFMDataList(pageNum + 1);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the shown items before the request, so page 1 replaces the list and is
                // not appended to it. The adapter holds this same list, so it is told at once.
                pageNum = 1;
                fmList.clear();
                fmListAdapter.notifyDataSetChanged();
                getFMDataList(pageNum);
            }
        });
    }
}
