/*
 * Binds a search result page of mixed rows: a search box with fuzzy and accurate search buttons,
 * category rows that each host a vertical list of reply entries, and an empty-result notice.
 * SEARCH_TYPE_ITEM has a registered layout but convert binds nothing for it. Tapping an entry in a
 * nested list copies it when the parent's look flag is 1; otherwise the flag goes to the
 * onClickChildListener. Taps on the search views go to the host's child-click listener, which can
 * reach the linked views through their tags.
 */
package com.telbenix.emoji.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.VerbalTrickListItemBean;
import com.telbenix.emoji.model.VerbalTrickListPageBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.List;

public class VerbalTrickListAdapter extends BaseQuickAdapter<VerbalTrickListItemBean, BaseViewHolder> {

    /**
     * Optional; while it is null, taps on entries whose look is not 1 do nothing.
     */
    private onClickChildListener mOnClickChildListener;

    public VerbalTrickListAdapter(List<VerbalTrickListItemBean> data) {
        super(data);
        // The item's ViewType chooses among the four layouts registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickListItemBean>() {
            @Override
            protected int getItemType(VerbalTrickListItemBean entity) {
                return entity.ViewType;
            }
        });

        getMultiTypeDelegate().registerItemType(VerbalTrickListItemBean.LIST_ITEM, R.layout.adapter_verbal_trick_list_item)
                .registerItemType(VerbalTrickListItemBean.SEARCH_ITEM, R.layout.adapter_search_item)
                .registerItemType(VerbalTrickListItemBean.EMPTY_ITEM, R.layout.layout_empty_view)
                .registerItemType(VerbalTrickListItemBean.SEARCH_TYPE_ITEM, R.layout.layout_serach_type);
    }

    public class VerbalTrickChildItemAdapter extends BaseQuickAdapter<VerbalTrickListPageBean.VerbalTrickContent, BaseViewHolder> {

        public VerbalTrickChildItemAdapter(List<VerbalTrickListPageBean.VerbalTrickContent> data) {
            super(R.layout.adapter_verbal_trick_list_child_tem, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, VerbalTrickListPageBean.VerbalTrickContent item) {
            helper.setText(R.id.tv_content, item.content);

            // Sex 1 shows the man icon and 0 shows the woman icon; any other value sets no image.
            if(item.sex == 1){
                helper.setImageResource(R.id.img_sex,R.drawable.icon_man);
            }else if(item.sex == 0){
                helper.setImageResource(R.id.img_sex,R.drawable.icon_women);
            }
            // The copy icon and the whole row both route to the same child-click listener set in
            // the outer convert, so either one runs the copy-or-lock handling.
            helper.addOnClickListener(R.id.img_copy);
            helper.addOnClickListener(R.id.rlt_verbal);

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickListItemBean item) {

        switch (helper.getItemViewType()) {
            case VerbalTrickListItemBean.SEARCH_ITEM:
                helper.addOnClickListener(R.id.et_search);
                EditText edit_search = helper.getView(R.id.et_search);
                edit_search.setHint("50万+妹子说的话点击搜索回复话术");

                // Each search view carries the views a click handler needs, so the handler never
                // has to look them up again.
                helper.setTag(R.id.et_search, edit_search);
                // The keyword stored on the item is restored, so a rebind shows the current query.
                edit_search.setText(item.keyWord);


                helper.addOnClickListener(R.id.tv_fuzzy_search);
                // Each button's plain tag holds the other button, and the tag under key
                // R.id.searchEditText holds the query field, so either button's handler can reach
                // its partner and the text.
                helper.setTag(R.id.tv_fuzzy_search, helper.getView(R.id.tv_accurate_search));
                helper.setTag(R.id.tv_fuzzy_search, R.id.searchEditText, edit_search);

                helper.addOnClickListener(R.id.tv_accurate_search);
                helper.setTag(R.id.tv_accurate_search, helper.getView(R.id.tv_fuzzy_search));
                helper.setTag(R.id.tv_accurate_search, R.id.searchEditText, edit_search);
                break;
            case VerbalTrickListItemBean.LIST_ITEM:
                helper.setText(R.id.tv_title, item.verbalTrickListPageBean.title);

                RecyclerView child_recycler_view = helper.getView(R.id.recycler_view);

                // A new manager and child adapter are made on every bind, so a recycled row shows
                // only this item's contents.
                RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
                ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
                child_recycler_view.setLayoutManager(manager);

                VerbalTrickChildItemAdapter verbalTrickChildItem = new VerbalTrickChildItemAdapter(item.verbalTrickListPageBean.contents);
                child_recycler_view.setAdapter(verbalTrickChildItem);
                verbalTrickChildItem.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                        // The look flag is read when the tap happens, from the item captured in
                        // this bind. The position indexes the same contents list the child adapter
                        // shows.
                        if(item.verbalTrickListPageBean.look == 1){
                            CommonUtils.copy(item.verbalTrickListPageBean.contents.get(position).content);
                            ToastUtil.showShort(mContext,"复制成功");
                        }else{
                            if(mOnClickChildListener != null){
                                mOnClickChildListener.onClickChild(item.verbalTrickListPageBean.look);
                            }
                        }

                    }
                });
                break;
            case VerbalTrickListItemBean.EMPTY_ITEM:
                TextView emptyTxt = helper.getView(R.id.tv_empty);
                emptyTxt.setGravity(Gravity.CENTER);
                // The <br> tag in Html.fromHtml breaks the notice into two lines.
                emptyTxt.setText(Html.fromHtml("目前这句话暂时没有录入进去<br>话术每天都会更新，请明天再来搜索!"));
                break;
        }
    }

    public interface onClickChildListener {
        void onClickChild(int look);
    }


    public void setClickChildListener(onClickChildListener onClickChildListener) {
        mOnClickChildListener = onClickChildListener;
    }
}
