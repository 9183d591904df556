/*
 * Lists the videos of one category, passed in as type, in a single vertical column, paged from the
 * video endpoint. Refresh and the load-more footer share getVedioList with the same rules as the
 * grids: the adapter shows the fragment's own list, and pageNum moves only when a page arrives.
 * Tapping a row passes its link and showVip flag to CommonUtils.isMemberCanWatchVideo. Tapping the
 * like view of a video not yet liked posts video/like. On success that row is marked liked and its
 * count goes up in place. With no stored token, the tap opens the login screen instead.
 */
package com.telbenix.emoji.fragment.video;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.VideoListAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.UserLoginFragment;
import com.telbenix.emoji.model.DataStringBean;
import com.telbenix.emoji.model.VideoBean;
import com.telbenix.emoji.model.VideoItemBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    /**
     * The adapter is built over this list and setNewData gets the same one, so both read and write
     * the same rows; the click handlers index into it by position.
     */
    private List<VideoItemBean> videoItemBeans = new ArrayList<>();
    private VideoListAdapter videoListAdapter;
    /**
     * Category id from the arguments, sent as typeId with each page request.
     */
    private String type;
    /**
     * The last page that came back with code 200; refresh puts it back to 1.
     */
    private int pageNum = 1;

    public static VideoFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        VideoFragment fragment = new VideoFragment();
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
        // Read before the first request, which sends it as typeId.
        type = getArguments().getString("type");
        getVedioList(1);


        videoListAdapter = new VideoListAdapter(videoItemBeans);
        recyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes videoItemBeans, the adapter's data list, so it gives the
                // tapped video.
                VideoItemBean videoItemBean = videoItemBeans.get(position);
                CommonUtils.isMemberCanWatchVideo(_mActivity, videoItemBean.videoLink, videoItemBean.showVip, false);
            }
        });

        videoListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the view with id lt_like is acted on, and only while likeStatus is 0, so an
                // already liked video sends no second request.
                if (view.getId() == R.id.lt_like) {
                    VideoItemBean videoItemBean = videoItemBeans.get(position);
                    if (videoItemBean.likeStatus == 0) {
                        addLike(videoItemBean.id, position);
                    }
                }

            }
        });

        onRefresh();
        onLoadMore();
    }

    /**
     * 点赞此视频
     */
    private void addLike(String id, int position) {
        // TextUtils.isEmpty is true for both null and an empty string, and either sends the user
        // to UserLoginFragment without a request.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("video/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", id)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean entity = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            // On code 200 the row changes in place, with no reload: a video with
                            // like 12 becomes 13 with likeStatus 1, and notifyItemChanged redraws
                            // only that position.
                            if (entity != null && entity.code == 200) {

                                videoItemBeans.get(position).likeStatus = 1;
                                videoItemBeans.get(position).like = videoItemBeans.get(position).like + 1;
                                videoListAdapter.notifyItemChanged(position);
                            } else if (entity != null) {
                                ToastUtil.showShort(_mActivity, entity.message);
                            }
                        }
                    })
                    .build()
                    .post();
        } else {
            _mActivity.start(UserLoginFragment.newInstance());
        }
    }

    /**
     * 加载
     */
    private void onLoadMore() {
        videoListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page after the last one that arrived, so a failed page is asked again.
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
                // Back to page 1 with an empty list, so the first-page reply rebuilds the list
                // from scratch. The adapter shows this same list, so it is told at once.
                pageNum = 1;
                videoItemBeans.clear();
                videoListAdapter.notifyDataSetChanged();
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
                .setUrl("video")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setParams("typeId", type)
                .setParams("token", token)

                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }

                        VideoBean bean = new GSONUtil<VideoBean>().JsonStrToObject(response, VideoBean.class);
                        if (bean != null && bean.code == 200) {
                            // The parameter shadows the field, so the qualified name is needed;
                            // recording the page only here keeps pageNum at the last loaded page.
                            VideoFragment.this.pageNum = pageNum;
                            videoItemBeans.addAll(bean.data);
                            // Page 1, as a first load or after a refresh, resets the adapter with
                            // the same list; later pages only need a notify after the append.
                            if (pageNum == 1) {
                                videoListAdapter.setNewData(videoItemBeans);
                            } else {
                                videoListAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than PAGE_SIZE is the last: with a size of 20, a
                            // reply of 7 calls loadMoreEnd. A full later page calls
                            // loadMoreComplete so the next scroll asks for pageNum + 1.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                videoListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                videoListAdapter.loadMoreComplete();
                            }
                        } else {
                            // A body that does not parse gives no toast here, while a failed
                            // request shows 加载失败. Either way the footer is marked failed and
                            // pageNum stays put.
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            videoListAdapter.loadMoreFail();
                        }

                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, "加载失败");
                        videoListAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {


        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.video_refresh);

        // One video per row, scrolling vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }
}
