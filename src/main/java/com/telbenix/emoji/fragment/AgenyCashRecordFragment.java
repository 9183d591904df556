package com.telbenix.emoji.fragment;

import com.telbenix.emoji.adapter.CashRecordListAdapter;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.CashRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.List;

/**
 * Paged list of the agent's cash apply records (提现记录).
 */
public class AgenyCashRecordFragment extends AgencyListFragment<CashRecordBean.CashRecoed> {

    public static AgenyCashRecordFragment newInstance() {
        return new AgenyCashRecordFragment();
    }

    public AgenyCashRecordFragment() {
        super("提现记录", "agency/cashApply/list");
    }

    @Override
    protected BaseQuickAdapter<CashRecordBean.CashRecoed, ?> createAdapter(List<CashRecordBean.CashRecoed> list) {
        return new CashRecordListAdapter(list);
    }

    @Override
    protected BaseBean parse(String response) {
        return new GSONUtil<CashRecordBean>().JsonStrToObject(response, CashRecordBean.class);
    }

    @Override
    protected List<CashRecordBean.CashRecoed> rows(BaseBean bean) {
        return ((CashRecordBean) bean).data;
    }
}
