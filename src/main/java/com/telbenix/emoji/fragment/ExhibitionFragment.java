/*
 * Shows exhibition pictures of one type in the shared paged list, with the type chosen by
 * newInstance. The type is kept in the arguments and sent as typeId with each page request, which
 * carries no token. Tapping a tile opens ShowGroupInfoActivity with the picture url and the row's
 * text, and a long press asks before downloading the picture.
 */
package com.telbenix.emoji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.telbenix.emoji.activity.ShowGroupInfoActivity;
import com.telbenix.emoji.adapter.ExhibitionAdapter;
import com.telbenix.emoji.model.ExhibitionBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * 作品展示: four-column picture grid from exhibition/page; tap to view, long press to save.
 */
public class ExhibitionFragment extends PagedListFragment<ExhibitionBean> {

    /**
     * The type goes into the arguments so it survives the fragment being recreated; request()
     * reads it back for every page.
     */
    public static ExhibitionFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ExhibitionFragment fragment = new ExhibitionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String title() {
        return "作品展示";
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        super.onBindView(savedInstanceState, rootView);
        // Runs after the base onBindView and replaces its linear layout manager with four columns,
        // so twelve pictures fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 4));
    }

    @Override
    protected BaseQuickAdapter<ExhibitionBean, ?> createAdapter(final List<ExhibitionBean> list) {
        ExhibitionAdapter adapter = new ExhibitionAdapter(_mActivity, list);
        // The adapter keeps the picture url in lt_picture's tag.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the shared list, so the text passed along belongs to the tapped
                // picture.
                Intent intent = new Intent(_mActivity, ShowGroupInfoActivity.class);
                intent.putExtra("picPath", (String) view.getTag());
                intent.putExtra("content", list.get(position).content);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The url is read before the dialog opens, so the confirm callback saves this
                // tile's picture.
                final String url = (String) view.getTag();
                new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String str) {
                        CommonUtils.downLoadImg(_mActivity, url);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "");
                // Returning true marks the long press as handled.
                return true;
            }
        });
        return adapter;
    }

    @Override
    protected RestClient.Builder request() {
        // Unlike the other lists, no token is added; the base class appends pageNum and pageSize.
        return RestClient.builder().setUrl("exhibition/page").setParams("typeId", getArguments().getInt("type"));
    }

    @Override
    protected List<ExhibitionBean> rows(String response) {
        // The answer is parsed as one ExhibitionBean whose data field holds the row list.
        return new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class).data;
    }
}
