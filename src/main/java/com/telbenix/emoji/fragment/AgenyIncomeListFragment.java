package com.telbenix.emoji.fragment;

import com.telbenix.emoji.adapter.AgencyIncomeListAdapter;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.AgencyTeamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * Paged list of the agent's income entries (收益明细).
 */
public class AgenyIncomeListFragment extends AgencyListFragment<AgencyTeamBean.AgencyTeam> {

    public static AgenyIncomeListFragment newInstance() {
        return new AgenyIncomeListFragment();
    }

    public AgenyIncomeListFragment() {
        super("收益明细", "agency/income/list");
    }

    @Override
    protected BaseQuickAdapter<AgencyTeamBean.AgencyTeam, ?> createAdapter(List<AgencyTeamBean.AgencyTeam> list) {
        return new AgencyIncomeListAdapter(list);
    }

    @Override
    protected BaseBean parse(String response) {
        return new GSONUtil<AgencyTeamBean>().JsonStrToObject(response, AgencyTeamBean.class);
    }

    @Override
    protected List<AgencyTeamBean.AgencyTeam> rows(BaseBean bean) {
        return ((AgencyTeamBean) bean).data;
    }
}
