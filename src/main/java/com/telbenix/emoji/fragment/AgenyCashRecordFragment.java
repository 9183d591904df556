/*
 * Fills the shared paged list with the agent's cash apply records. Each page is fetched from
 * agency/cashApply/list with the saved token, parsed as CashRecordBean, and shown through
 * CashRecordListAdapter.
 */
package com.telbenix.emoji.fragment;

import com.telbenix.emoji.adapter.CashRecordListAdapter;
import com.telbenix.emoji.model.CashRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * Paged list of the agent's cash apply records (提现记录).
 */
public class AgenyCashRecordFragment extends PagedListFragment<CashRecordBean.CashRecoed> {

    public static AgenyCashRecordFragment newInstance() {
        return new AgenyCashRecordFragment();
    }

    @Override
    protected String title() {
        return "提现记录";
    }

    @Override
    protected BaseQuickAdapter<CashRecordBean.CashRecoed, ?> createAdapter(List<CashRecordBean.CashRecoed> list) {
        return new CashRecordListAdapter(list);
    }

    @Override
    protected RestClient.Builder request() {
        return withToken("agency/cashApply/list");
    }

    @Override
    protected List<CashRecordBean.CashRecoed> rows(String response) {
        // The rows come from CashRecordBean's data field; the base class calls this only after the
        // answer's code is 200.
        return new GSONUtil<CashRecordBean>().JsonStrToObject(response, CashRecordBean.class).data;
    }
}
