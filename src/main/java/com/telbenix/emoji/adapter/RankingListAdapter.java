package com.telbenix.emoji.adapter;

import android.text.TextUtils;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.RankingItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<RankingItemBean, BaseViewHolder> {

    public RankingListAdapter(List<RankingItemBean> data) {
        super(R.layout.adapter_ranking_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RankingItemBean item) {
        // Rank text is the adapter position plus one, so the first row shows 1.
        int position = baseViewHolder.getAdapterPosition() ;
        baseViewHolder.setText(R.id.tv_position, (position + 1) + "");
        baseViewHolder.setText(R.id.tv_title, item.name);

        // In BaseQuickAdapter, setGone(id, true) makes the view visible, so the sub title shows
        // only when subName is non-empty.
        if(!TextUtils.isEmpty(item.subName)){
            baseViewHolder.setText(R.id.tv_sub_title, "| "+item.subName);
            baseViewHolder.setGone(R.id.tv_sub_title,true);
        }else{
            baseViewHolder.setGone(R.id.tv_sub_title,false);
        }

        // Only a hot item shows the hot-search icon; 0 clears it from a recycled row.
        if (item.searchHot == 1) {
            baseViewHolder.setImageResource(R.id.img_hot,R.drawable.icon_hot_search);
        } else {
            baseViewHolder.setImageResource(R.id.img_hot,0);
        }
        // The item is stored as the row's tag so a click handler can read it back.
        baseViewHolder.setTag(R.id.rlt_verbal_hot, item);
    }
}
