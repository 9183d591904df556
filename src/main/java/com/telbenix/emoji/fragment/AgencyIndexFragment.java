/*
 * Agent dashboard: on binding it finds its views, then requests agency/statistics with the stored
 * token. The parsed AgencyBean is kept in a field and its numbers are written into the views only
 * when the reply carries data. Buttons lead to withdrawal, team, income and withdrawal record
 * screens, the income-info activity, and copying the stored invitation code; the withdrawal button
 * waits until data is loaded since it passes on the available amount.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.AddIncomeInfoActivity;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.AgencyBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

/*
 * 代理详情
 * 代理-首页
 */
public class AgencyIndexFragment extends RainBowDelagate {

    /**
     * Takes no arguments; the empty Bundle only gives the fragment a non-null argument set.
     */
    public static AgencyIndexFragment newInstance() {
        Bundle args = new Bundle();
        AgencyIndexFragment fragment = new AgencyIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tv_yesterday_reg_num, tv_total_num, tv_today_reg_num, tv_today_buy_num, tv_total_buy_num, tv_today_money, tv_month_money, tv_lastmonth_money, tv_total_money,
            tv_current_money, tv_copy,tv_agency_code;
    private TextView tv_cash_record, tv_cash_info;
    private Button btn_cash, btn_team_info, btn_income;
    /**
     * Read from local storage in getData rather than from the statistics reply.
     */
    private String agencyCode;// 代理邀请码
    /**
     * Null until the statistics reply has been parsed; click handling checks it before use.
     */
    private AgencyBean bean;// 首页信息

    @Override
    public Object setLayout() {
        return R.layout.fragment_agency_index;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "代理详情", true);

        // Views must be bound before the request is made, since the reply callback writes straight
        // into them.
        initView(rootView);
        getData();
    }

    private void initView(View view) {
        // 昨日注册人数  总人数
        tv_yesterday_reg_num = view.findViewById(R.id.tv_yesterday_reg_num);
        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_today_reg_num = view.findViewById(R.id.tv_today_reg_num);
        tv_today_buy_num = view.findViewById(R.id.tv_today_buy_num);
        tv_total_buy_num = view.findViewById(R.id.tv_total_buy_num);
        tv_today_money = view.findViewById(R.id.tv_today_money);
        tv_month_money = view.findViewById(R.id.tv_month_money);
        tv_lastmonth_money = view.findViewById(R.id.tv_lastmonth_money);
        tv_total_money = view.findViewById(R.id.tv_total_money);
        tv_current_money = view.findViewById(R.id.tv_current_money);
        tv_copy = view.findViewById(R.id.tv_copy);
        tv_cash_record = view.findViewById(R.id.tv_cash_record);
        tv_cash_info = view.findViewById(R.id.tv_cash_info);
        tv_agency_code = view.findViewById(R.id.tv_agency_code);

        btn_cash = view.findViewById(R.id.btn_cash);
        btn_team_info = view.findViewById(R.id.btn_team_info);
        btn_income = view.findViewById(R.id.btn_income);
        btn_cash.setOnClickListener(onClickListener);
        tv_copy.setOnClickListener(onClickListener);
        btn_team_info.setOnClickListener(onClickListener);
        btn_income.setOnClickListener(onClickListener);
        tv_cash_info.setOnClickListener(onClickListener);
        tv_cash_record.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cases are matched by view id, so only the six views wired in initView reach these
            // branches.
            switch (v.getId()) {
                // Copies the code read from storage in getData, which works even before the
                // statistics reply arrives.
                case R.id.tv_copy:
                    CommonUtils.copy(agencyCode);
                    ToastUtil.showShort(_mActivity, "邀请码复制成功");
                    break;
                case R.id.btn_cash:
                    // 数据未加载完成时不跳转
                    if (bean != null && bean.data != null) {
                        _mActivity.start(AgencyCashApplyFragment.newInstance(bean.data.cashMoney));
                    }
                    break;
                case R.id.btn_team_info:
                    _mActivity.start(AgencyTeamIndexFragment.newInstance());
                    break;
                case R.id.btn_income:
                    _mActivity.start(AgenyIncomeListFragment.newInstance());
                    break;
                // Opens a separate activity rather than pushing a fragment onto this stack.
                case R.id.tv_cash_info:
                    // 提现信息
                    AddIncomeInfoActivity.Launcher(_mActivity);
                    break;
                case R.id.tv_cash_record:
                    _mActivity.start(AgenyCashRecordFragment.newInstance());
                    break;
            }
        }
    };

    private void getData() {
        // The stored code and token are read synchronously here, before the request goes out; a
        // missing token is sent as an empty string.
        agencyCode = (String) SPUtils.get(getActivity(), CONFIG_COW.AGENCY_CODE, "");
        final String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");

        RestClient.builder()
                .setUrl("agency/statistics")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // bean is replaced even when parsing yields null, which makes the
                        // withdrawal button do nothing.
                        bean = new GSONUtil<AgencyBean>().JsonStrToObject(response, AgencyBean.class);
                        // 出错的应答不带数据，不显示
                        if (bean != null && bean.data != null) {
                            setView();
                        }
                    }
                }).build().get();
    }

    /**
     * Called only after bean and bean.data are checked non-null; the invitation code comes from
     * storage, all other values from the reply.
     */
    private void setView() {
        tv_agency_code.setText(agencyCode);
        // Team size is wrapped in a label, e.g. 25 becomes 团队人数：25人; the other values are shown
        // bare.
        tv_total_num.setText("团队人数：" + bean.data.totalMemberNum + "人");
        tv_today_reg_num.setText(bean.data.dayMemberNum);
        tv_today_buy_num.setText(bean.data.dayBuyMemberNum + "");
        tv_total_buy_num.setText(bean.data.totalBuyMemberNum + "");
        tv_today_money.setText(bean.data.dayMoney);
        tv_month_money.setText(bean.data.monthMoney);
        tv_lastmonth_money.setText(bean.data.lastMonthMoney);
        tv_total_money.setText(bean.data.totalMonthMoney);
        tv_current_money.setText(bean.data.cashMoney);
        tv_yesterday_reg_num.setText(bean.data.yesterdayMemberNum);
    }
}
