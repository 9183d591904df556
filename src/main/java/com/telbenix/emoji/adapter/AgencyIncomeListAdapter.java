/*
 * Binds each agency team entry to one income row: a rounded portrait loaded through Glide, then
 * the date, name, share percentage and amount as text. The only state used while binding is a
 * Glide option set built once in the constructor and reused by every row, so each bind is a plain
 * copy of fields into views.
 */
package com.telbenix.emoji.adapter;

import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.AgencyTeamBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AgencyIncomeListAdapter extends BaseQuickAdapter<AgencyTeamBean.AgencyTeam, BaseViewHolder> {
    private RequestOptions options;
    private int mLastCheckedPosition = 0;

    public AgencyIncomeListAdapter(List<AgencyTeamBean.AgencyTeam> data) {
        super(R.layout.layout_agency_income_item, data);
        // Built once so every row shares the same 26-pixel rounded-corner transform. The
        // transparent placeholder leaves the slot empty until the portrait arrives.
        options = RequestOptions.bitmapTransform(new RoundedCorners(26)).placeholder(R.color.transparent);

    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyTeamBean.AgencyTeam item) {
        Glide.with(mContext).load(item.portraitUrl).apply(options).into((ImageView) helper.getView(R.id.img_item));
        helper.setText(R.id.tv_date, item.createTimeStr);
        helper.setText(R.id.tv_name, item.name);
        // The proportion is shown as a whole value with a percent sign, so a proportion of 15
        // displays as "分润比例：15%".
        helper.setText(R.id.tv_per, "分润比例："+String.valueOf(item.proportion)+"%");
        helper.setText(R.id.tv_money, "￥"+item.agencyMoney);
    }

}
