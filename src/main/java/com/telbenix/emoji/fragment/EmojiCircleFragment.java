/*
 * Shows a screen with a horizontal row of categories above a vertical list of posts, each filled
 * by its own POST request. onBindView sets the title bar, then sets up the type row and the
 * content list. Each setup attaches a LinearLayoutManager before it sends its request. Each
 * success callback parses the JSON with GSONUtil and builds a fresh adapter from the parsed data
 * list. Tapping a category opens EmojiCircleListFragment for that category's id and value. A
 * response that does not parse to a bean leaves its list without an adapter.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.EmojiCircleContentAdapter;
import com.telbenix.emoji.adapter.EmojiCircleTypeAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.model.EmojiCircleContentBean;
import com.telbenix.emoji.model.EmojiCircleTypeBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包
 */
public class EmojiCircleFragment extends RainBowDelagate {
    private int pageNum = 1;
    private EmojiCircleContentAdapter emojiCircleContentAdapter;
    private List<String> imgSelected = new ArrayList();
    private RecyclerView recycler_view, recycler_view_type;
    private List<EmojiCircleContentBean.Circle> circles = new ArrayList<>();
    private int pageType;


    /**
     * Creates the fragment with an empty argument Bundle, so getArguments() is non-null when
     * onBindView reads it; Bundle.getInt then returns 0 for the absent pageType key.
     */
    public static EmojiCircleFragment newInstance() {
        Bundle args = new Bundle();
        EmojiCircleFragment fragment = new EmojiCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_emoji_circle_home;
    }


    /**
     * Builds a ConfirmDialog asking whether to save the image. Confirming downloads url through
     * CommonUtils.downLoadImg only when url is neither null nor empty, and cancelling does
     * nothing. The typed text passed to onConfirm is not used.
     */
    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {

            @Override
            public void onConfirm(String et_content) {
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(_mActivity, url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "展示面", false);
        //获取传过来的参数
        pageType = getArguments().getInt("pageType");

        initTypeRecyleview(rootView);
        initCirleRecyleview(rootView);
    }

    private void initTypeRecyleview(View rootView) {
        recycler_view_type = rootView.findViewById(R.id.recycler_view_top);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平布局，
        recycler_view_type.setLayoutManager(layoutManager);
        getCircleTypeData();
    }

    private void initCirleRecyleview(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，
        recycler_view.setLayoutManager(layoutManager);
        getCircleContentData();

    }

    /**
     * Posts to friendCircle/type with a loading view on the activity. On success the parsed bean's
     * data list backs a new EmojiCircleTypeAdapter set on recycler_view_type. A null bean returns
     * early and leaves the row empty.
     */
    private void getCircleTypeData() {
        RestClient.builder()
                .setUrl("friendCircle/type")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<EmojiCircleTypeBean> gsonUtil = new GSONUtil();
                        EmojiCircleTypeBean bean = gsonUtil.JsonStrToObject(response, EmojiCircleTypeBean.class);
                        if (bean == null) {
                            return;
                        }
                        EmojiCircleTypeAdapter typeAdapter = new EmojiCircleTypeAdapter(bean.data);
                        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                // position indexes the same bean.data the adapter was built
                                // from, so the id and title belong to the tapped item.
                                _mActivity.start(EmojiCircleListFragment.newInstance(bean.data.get(position).id, bean.data.get(position).value));
                            }
                        });
                        recycler_view_type.setAdapter(typeAdapter);

                    }
                })
                .build()
                .post();
    }

    /**
     * Posts to friendCircle/page with no page or type parameters, then rebuilds the content
     * adapter around the returned list on each success.
     */
    private void getCircleContentData() {
        RestClient.builder()
                .setUrl("friendCircle/page")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<EmojiCircleContentBean> gsonUtil = new GSONUtil();
                        EmojiCircleContentBean bean = gsonUtil.JsonStrToObject(response, EmojiCircleContentBean.class);
                        if (bean == null) {
                            return;
                        }
                        // Reassigning circles drops the previous list; the adapter below is built
                        // around the response's own list, not a copy of it.
                        circles = bean.data;
                        emojiCircleContentAdapter = new EmojiCircleContentAdapter(_mActivity, circles);
                        recycler_view.setAdapter(emojiCircleContentAdapter);
                        // bindToRecyclerView attaches the adapter to recycler_view, which
                        // setEmptyView uses as the parent for R.layout.layout_empty_view; that
                        // layout shows while circles has no items.
                        emojiCircleContentAdapter.bindToRecyclerView(recycler_view);
                        emojiCircleContentAdapter.setEmptyView(R.layout.layout_empty_view, recycler_view);
                        recycler_view.setAdapter(emojiCircleContentAdapter);

                    }
                })
                .build()
                .post();
    }
}
