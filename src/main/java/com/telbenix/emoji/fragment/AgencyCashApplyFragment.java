/*
 * Withdrawal request screen for an agent: the available amount arrives as a string argument, the
 * user types an amount, and on submit it is checked against the available amount before being sent
 * with the stored token. The server reply's message is put into a confirm dialog with only its
 * confirm button; a link opens the withdrawal record list.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

/*
 * 代理功能-提现申请
 */
public class AgencyCashApplyFragment extends RainBowDelagate {
    /**
     * Pass the available amount as a decimal string; onBindView shows it and isCashRight parses it
     * as the upper limit.
     */
    public static AgencyCashApplyFragment newInstance(String cash) {
        Bundle args = new Bundle();
        args.putString("cash", cash);
        AgencyCashApplyFragment fragment = new AgencyCashApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tv_cash;
    private Button btn_cash;
    private EditText et_cash;
    private TextView tv_cash_record;
    private TextView tv_hint;
    /**
     * Available amount from the arguments, kept as text for display and parsed again on each
     * check.
     */
    private String cash;

    @Override
    public Object setLayout() {
        return R.layout.fragment_agency_cash_apply;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "提现申请", true);
        cash = getArguments().getString("cash");
        tv_cash = rootView.findViewById(R.id.tv_cash);
        tv_cash.setText("可提现金额：" + cash + "元");
        btn_cash = rootView.findViewById(R.id.btn_cash);
        et_cash = rootView.findViewById(R.id.et_cash);
        tv_hint = rootView.findViewById(R.id.tv_hint);
        tv_cash_record = rootView.findViewById(R.id.tv_cash_record);

        btn_cash.setOnClickListener(onClickListener);
        tv_cash_record.setOnClickListener(onClickListener);

        // 赋值提示信息
        String hint = (String) SPUtils.get(_mActivity, CONFIG_COW.ANGENY_APPLY_HINT, "");
        tv_hint.setText(hint);
    }

    /**
     * One listener serves both clickable views, switching on the view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cash:
                    // The typed amount is trimmed before validation, and apply() reads and trims
                    // the field again, so both see the same text.
                    if (isCashRight(et_cash.getText().toString().trim())) {
                        apply();
                    }
                    break;
                case R.id.tv_cash_record:
                    _mActivity.start(AgenyCashRecordFragment.newInstance());
                    break;
            }
        }
    };

    // 提现申请
    private void apply() {
        String token = (String) SPUtils.get(getActivity(), CONFIG_COW.TOKEN, "");
        // Sends the token and trimmed amount to agency/cashApply/do; the reply is parsed as
        // BaseBean and an unparsable reply is ignored.
        RestClient.builder()
                .setUrl("agency/cashApply/do")
                .setParams("token", token)
                .setParams("money", et_cash.getText().toString().trim())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean == null) {
                            return;
                        }
                        // Both callbacks are empty, so neither button triggers further work; the
                        // screen stays open whatever the message says.
                        ConfirmDialog confirmDialog = new ConfirmDialog(_mActivity, baseBean.message, new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm(String str) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "");
                        // Only the confirm button is left, labelled to acknowledge the message.
                        confirmDialog.setBtn_CancelVisible(View.GONE);
                        confirmDialog.setBtn_ConfirmText("确定");
                    }
                }).build().get();
    }

    /**
     * 验证输入的提现金额
     */
    private boolean isCashRight(String inputCash) {
        if (TextUtils.isEmpty(inputCash)) {
            ToastUtil.showShort(_mActivity, "请填写提现金额");
            return false;
        } else {
            // Example: available "100.50", input "120" gives 120.0 > 100.5 and is rejected; an
            // input equal to the available amount passes, since only a strictly larger value
            // fails.
            Double input = Double.parseDouble(inputCash);
            Double current = Double.parseDouble(cash);
            if (input > current) {
                ToastUtil.showShort(_mActivity, "提现的金额不能大于可提现金额");
                return false;
            }
            return true;
        }
    }

}
