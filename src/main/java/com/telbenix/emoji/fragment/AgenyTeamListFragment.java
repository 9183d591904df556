package com.telbenix.emoji.fragment;

import com.telbenix.emoji.adapter.AgencyTeamListAdapter;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.AgencyTeamBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * Paged list of the agent's team members with their member counts and money (团队列表).
 */
public class AgenyTeamListFragment extends AgencyListFragment<AgencyTeamBean.AgencyTeam> {

    public static AgenyTeamListFragment newInstance() {
        return new AgenyTeamListFragment();
    }

    public AgenyTeamListFragment() {
        super("团队列表", "agency/team/list");
    }

    @Override
    protected BaseQuickAdapter<AgencyTeamBean.AgencyTeam, ?> createAdapter(List<AgencyTeamBean.AgencyTeam> list) {
        return new AgencyTeamListAdapter(list);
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
