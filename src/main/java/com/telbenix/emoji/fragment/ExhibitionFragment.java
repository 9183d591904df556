package com.telbenix.emoji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.adapter.ExhibitionAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.ExhibitionBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品展示: four-column picture grid from exhibition/page; tap to view, long press to save.
 */
public class ExhibitionFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ExhibitionAdapter exhibitionAdapter;
    private List<ExhibitionBean> exhibitionList = new ArrayList<>();
    private int pageNum = 1;
    private int type;

    public static ExhibitionFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ExhibitionFragment fragment = new ExhibitionFragment();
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
        setTopbar(rootView, "作品展示");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.id_swipefresh);
        recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 4));
        exhibitionAdapter = new ExhibitionAdapter(_mActivity, exhibitionList);
        recyclerView.setAdapter(exhibitionAdapter);
        exhibitionAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        // The adapter keeps the picture url in lt_picture's tag.
        exhibitionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(_mActivity, ShowGroupInfoActivity.class);
                intent.putExtra("picPath", (String) view.getTag());
                intent.putExtra("content", exhibitionList.get(position).content);
                startActivity(intent);
            }
        });
        exhibitionAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                final String url = (String) view.getTag();
                new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String str) {
                        if (!TextUtils.isEmpty(url)) {
                            CommonUtils.downLoadImg(_mActivity, url);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "");
                return true;
            }
        });
        exhibitionAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                getExhibitionList(pageNum);
            }
        }, recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                exhibitionList.clear();
                getExhibitionList(pageNum);
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getExhibitionList(1);
    }

    private void getExhibitionList(final int pNum) {
        RestClient.builder()
                .setUrl("exhibition/page")
                .setParams("typeId", type)
                .setParams("pageNum", pNum)
                .setParams("pageSize", CONFIG_COW.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        ExhibitionBean bean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if (bean != null && bean.code == 200) {
                            exhibitionList.addAll(bean.data);
                            if (pNum == 1) {
                                exhibitionAdapter.setNewData(exhibitionList);
                            } else {
                                exhibitionAdapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is the last one.
                            if (bean.data.size() < CONFIG_COW.PAGE_SIZE) {
                                exhibitionAdapter.loadMoreEnd();
                            } else if (pNum > 1) {
                                exhibitionAdapter.loadMoreComplete();
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            exhibitionAdapter.loadMoreFail();
                        }
                    }
                })
                .build()
                .post();
    }
}
