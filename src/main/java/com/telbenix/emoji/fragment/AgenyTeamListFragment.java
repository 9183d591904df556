/*
 * Fills the shared paged list with the agent's team members. Each page is fetched from
 * agency/team/list with the saved token, parsed as AgencyTeamBean, and shown through
 * AgencyTeamListAdapter.
 */
package com.telbenix.emoji.fragment;

import com.telbenix.emoji.adapter.AgencyTeamListAdapter;
import com.telbenix.emoji.model.AgencyTeamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * Paged list of the agent's team members with their member counts and money (团队列表).
 */
public class AgenyTeamListFragment extends PagedListFragment<AgencyTeamBean.AgencyTeam> {

    public static AgenyTeamListFragment newInstance() {
        return new AgenyTeamListFragment();
    }

    @Override
    protected String title() {
        return "团队列表";
    }

    @Override
    protected BaseQuickAdapter<AgencyTeamBean.AgencyTeam, ?> createAdapter(List<AgencyTeamBean.AgencyTeam> list) {
        return new AgencyTeamListAdapter(list);
    }

    @Override
    protected RestClient.Builder request() {
        return withToken("agency/team/list");
    }

    @Override
    protected List<AgencyTeamBean.AgencyTeam> rows(String response) {
        // The rows come from AgencyTeamBean's data field; the base class calls this only after the
        // answer's code is 200.
        return new GSONUtil<AgencyTeamBean>().JsonStrToObject(response, AgencyTeamBean.class).data;
    }
}
