/*
 * Fills the shared paged list with the agent's income entries. Each page is fetched from
 * agency/income/list with the saved token, parsed as AgencyTeamBean, and shown through
 * AgencyIncomeListAdapter.
 */
package com.telbenix.emoji.fragment;

import com.telbenix.emoji.adapter.AgencyIncomeListAdapter;
import com.telbenix.emoji.model.AgencyTeamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * Paged list of the agent's income entries (收益明细).
 */
public class AgenyIncomeListFragment extends PagedListFragment<AgencyTeamBean.AgencyTeam> {

    public static AgenyIncomeListFragment newInstance() {
        return new AgenyIncomeListFragment();
    }

    @Override
    protected String title() {
        return "收益明细";
    }

    @Override
    protected BaseQuickAdapter<AgencyTeamBean.AgencyTeam, ?> createAdapter(List<AgencyTeamBean.AgencyTeam> list) {
        return new AgencyIncomeListAdapter(list);
    }

    @Override
    protected RestClient.Builder request() {
        return withToken("agency/income/list");
    }

    @Override
    protected List<AgencyTeamBean.AgencyTeam> rows(String response) {
        // Income rows use the same AgencyTeamBean shape as the team list; only called after the
        // answer's code is 200.
        return new GSONUtil<AgencyTeamBean>().JsonStrToObject(response, AgencyTeamBean.class).data;
    }
}
