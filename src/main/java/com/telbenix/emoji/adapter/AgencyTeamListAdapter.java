/*
 * Fills one team row per agency team entry with the member's name, today's and yesterday's head
 * counts, yesterday's amount and a total amount. No image is loaded in convert, so each bind only
 * writes text into the row's views.
 */
package com.telbenix.emoji.adapter;

import com.telbenix.emoji.R;
import com.telbenix.emoji.model.AgencyTeamBean;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AgencyTeamListAdapter extends BaseQuickAdapter<AgencyTeamBean.AgencyTeam, BaseViewHolder> {
    private RequestOptions options;
    private int mLastCheckedPosition = 0;

    public AgencyTeamListAdapter(List<AgencyTeamBean.AgencyTeam> data) {
        super(R.layout.layout_agency_team_item, data);
        options = RequestOptions.bitmapTransform(new RoundedCorners(26)).placeholder(R.color.transparent);

    }

    @Override
    protected void convert(BaseViewHolder helper, AgencyTeamBean.AgencyTeam item) {
        helper.setText(R.id.tv_name, item.name);
        // The parentheses make the two counts add as numbers before the string prefix turns the
        // sum into text. For example, 3 buyers and 5 non-buyers show "8人", not "35人"; the same
        // holds for yesterday below.
        helper.setText(R.id.tv_today, ""+(item.todayBuyMemberCount+item.todayNotBuyMemberCount)+"人");
        helper.setText(R.id.tv_yesterday, ""+ (item.yesterdayBuyMemberCount+item.yesterdayNotBuyMemberCount)+"人");
        helper.setText(R.id.tv_yestoday_money, "￥"+item.yesterdayMoney+"");
        helper.setText(R.id.tv_money, "￥"+item.money+"");
    }

}
