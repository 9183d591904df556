/*
 * Screen for buying a membership: it loads priced membership options from the server into a list,
 * lets the user pick one and a payment method, and starts a WeChat or Alipay payment through the
 * backend. The chosen option's id and price live in memberEquityId and payPrice, set first from
 * the loaded list and then by item taps, while the payment method lives in type. Buying passes
 * four gates, checked in this order across onClick and startPay: a stored invite code, a loaded
 * option, the ticked agreement checkbox, and a saved login token. The invite code is checked by a
 * server call and saved in SPUtils. Alipay runs on a worker thread and reports back through
 * mHandler, and the header also shows a per-day random member count and a flipper of randomly
 * named entries.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.WebFiveActivity;
import com.telbenix.emoji.adapter.MemberTypeAdapter;
import com.telbenix.emoji.alipay.PayResult;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.DataStringBean;
import com.telbenix.emoji.model.MemberListBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.AutoLinkStyleTextView;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.telbenix.emoji.widget.ModelDialog;
import com.telbenix.emoji.widget.MyRecyclerView;
import com.telbenix.emoji.widget.PaySelectorDailog;
import com.telbenix.emoji.widget.PaySuccessDialog;
import com.telbenix.emoji.wxpay.WxPay;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OpenMemberFragment extends RainBowDelagate implements View.OnClickListener {
    private AutoLinkStyleTextView tv_agree;
    private CheckBox cb;
    private ImageView img_back, img_vip_function;
    private LinearLayout lt_vip_function, ltContent;
    private ImageView imgVipLogo;
    private Button bt_activation_code;
    private MyRecyclerView recyclerView;
    private MemberTypeAdapter memberTypeAdapter;
    /**
     * Backing list for the option adapter; getMemberList empties and refills this same list object
     * instead of replacing it.
     */
    private List<MemberListBean> data = new ArrayList<>();
    private RelativeLayout payorderAlipayRl;
    private RelativeLayout payorderWechatRl;
    private Button btOpen;
    // 1微信，2支付宝
    private int type = 1;
    /**
     * Message codes for mHandler: SDK_PAY_FLAG carries the raw Alipay result string,
     * SDK_CHECK_FLAG carries an account check result that is toasted as-is.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private ImageView imgAlipay;
    private ImageView imgWechat;
    private ImageView zfbIv;
    private ImageView wxIv;
    private TextView tv_member_explain;
    /**
     * Id of the chosen option; it stays empty until the list loads or an item is tapped, and the
     * activation button refuses to go on while it is empty.
     */
    private String memberEquityId;
    private ViewFlipper vf;
    /**
     * Price of the chosen option, kept in step with memberEquityId and shown by PayDialog.
     */
    private double payPrice;
    private TextView tv_open_member_num;
    /**
     * Cached invite code; it is reloaded from SPUtils on every activation press, so the stored
     * value is the one that counts.
     */
    private String inviteCode;
    /**
     * Kept in a field so the validation callback can reopen the same dialog after a rejected code.
     */
    private ConfirmDialog confirmDialog;

    public static OpenMemberFragment newInstance() {
        // The arguments are an empty Bundle, since the fragment takes no parameters.
        Bundle args = new Bundle();
        OpenMemberFragment fragment = new OpenMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initCheckBox(View view) {
        tv_agree = view.findViewById(R.id.tv_agree);
        cb = view.findViewById(R.id.cb);
        tv_agree.addStyle();
        // Tapping the styled link text opens the membership agreement page in a web activity; the
        // click position is ignored.
        tv_agree.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int position) {
                WebFiveActivity.Launch(getActivity(), "https://app.example/index/news/index?id=50", "会员协议");
            }
        });
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_open_member;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View root) {
        setTopbar(root, "我的特权");
        initCheckBox(root);
        getMemberList();
        // Views must be bound here before listeners are wired and before recyclerView and
        // tv_open_member_num are used further down.
        assignViews(root);
        onClickListener();

        memberTypeAdapter = new MemberTypeAdapter(data);
        recyclerView.setAdapter(memberTypeAdapter);
        // Nested scrolling is turned off so the list does not take part in nested scrolling with a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(layoutManager);
        memberTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped row and copies its id and price into the fields that the
                // purchase and the price dialog read.
                memberTypeAdapter.setItemChecked(position);
                memberEquityId = (String) memberTypeAdapter.getData().get(position).id;
                payPrice = memberTypeAdapter.getData().get(position).price;


            }
        });
        // The displayed member count is cached per calendar day: the key is the current date plus
        // "member", so each new day gets a fresh value.
        int memberCount = (int) SPUtils.get(_mActivity,
                DateUtils.getCurDateStr("yyyy-MM-dd") + "member", 0);
        if (memberCount == 0) {
            // Math.random() lies in [0,1), so the count falls in 100..10099 and is never 0, which
            // keeps the 0 default meaning "not drawn yet". Example: 0.42 gives 4200 + 100 = 4300,
            // which is stored and reused for the rest of that day.
            memberCount = (int) (Math.random() * 10000 + 100);
            SPUtils.put(_mActivity,
                    DateUtils.getCurDateStr("yyyy-MM-dd") + "member", memberCount);
        }

        // Html.fromHtml renders the font tag, so only the number is colored.
        String memberCountHtml = "已有<font color='#FF6BA4'>" + memberCount + "</font>人开通甜许会员，好处不容错过";
        tv_open_member_num.setText(Html.fromHtml(memberCountHtml));

        vf = (ViewFlipper) root.findViewById(R.id.marquee_view);
        vf.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Fills the flipper with 50 entries, each a notice_item row showing a randomly built,
        // masked user name.
        for (int i = 0; i < 50; i++) {
            //循环内随机名及值
            String name = "用户" + CommonUtils.getRandomJianHan(1) + "***" + CommonUtils.getRandomJianHan(1);
            View vfView = View.inflate(_mActivity, R.layout.notice_item, null);
            TextView tv_username = vfView.findViewById(R.id.tv_username);
            tv_username.setText(name);
            vf.addView(vfView);
        }
    }

    /**
     * Asks for an invite code and checks it with a GET request to agency/validateCode.
     */
    private void inviteCodeDialog() {
        confirmDialog = new ConfirmDialog(_mActivity,
                "欢迎使用" + getResources().getString(R.string.app_name),
                new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String et_content) {
                        RestClient.builder()
                                .setUrl("agency/validateCode")
                                .setParams("agencyCode", et_content)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        BaseBean mBaseBean = new GSONUtil<BaseBean>().JsonStrToObject(response,
                                                BaseBean.class);
                                        // A parsed response with code 200 accepts the code: it is
                                        // saved under INVITE_CODE and cached, so the next
                                        // activation press goes straight to the purchase checks.
                                        // Any other result, including a response that fails to
                                        // parse, shows an error toast and reopens the same dialog.
                                        if (mBaseBean != null && mBaseBean.code == 200) {
                                            SPUtils.put(_mActivity, CONFIG_COW.INVITE_CODE, et_content);
                                            inviteCode = et_content;
                                        } else {
                                            ToastUtil.showShort(_mActivity, "邀请码错误，请重新输入");
                                            confirmDialog.dialogShow();
                                        }
                                    }
                                })
                                .build()
                                .get();
                    }

                    @Override
                    public void onCancel() {
                        // Refusing to enter a code closes the whole host activity, not just this
                        // fragment.
                        _mActivity.finish();
                    }
                }, "请填写邀请码");
        confirmDialog.setBtn_ConfirmText("确定");
        confirmDialog.setBtn_CancelText("退出");
        confirmDialog.setDisable(false);
        confirmDialog.dialogShow();
    }

    /**
     * All five views send their clicks to this fragment's onClick, which switches on the view id.
     */
    private void onClickListener() {
        payorderAlipayRl.setOnClickListener(this);
        payorderWechatRl.setOnClickListener(this);
        btOpen.setOnClickListener(this);
        bt_activation_code.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }


    private void assignViews(View view) {
        img_back = view.findViewById(R.id.img_back);
        lt_vip_function = view.findViewById(R.id.lt_vip_function);
        ltContent = view.findViewById(R.id.lt_content);
        imgVipLogo = view.findViewById(R.id.img_vip_logo);
        img_vip_function = view.findViewById(R.id.img_vip_function);
        recyclerView = view.findViewById(R.id.recyclerView);
        payorderAlipayRl = (RelativeLayout) view.findViewById(R.id.payorder_alipay_rl);
        imgAlipay = (ImageView) view.findViewById(R.id.img_alipay);
        zfbIv = view.findViewById(R.id.zfb_iv);
        payorderWechatRl = (RelativeLayout) view.findViewById(R.id.payorder_wechat_rl);
        imgWechat = (ImageView) view.findViewById(R.id.img_wechat);
        wxIv = view.findViewById(R.id.wx_iv);
        btOpen = (Button) view.findViewById(R.id.bt_open);
        tv_member_explain = view.findViewById(R.id.tv_member_explain);
        bt_activation_code = view.findViewById(R.id.bt_activation_code);
        tv_open_member_num = view.findViewById(R.id.tv_open_member_num);

        // The function panel is full width, and its height keeps a 1511:1500 ratio to the screen
        // width using integer division. For a 1080 px wide screen, 1080 * 1511 / 1500 gives 1087
        // px.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.getScreenWidth(getContext()) * 1511 / 1500);
        lt_vip_function.setLayoutParams(linearParams);

    }

    /**
     * Loads the options, sending the banner version number; a null parse result or a non-200 code
     * leaves the list and the selection untouched.
     */
    private void getMemberList() {
        RestClient.builder()
                .setUrl("rights/list")
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response,
                                MemberListBean.class);
                        if (memberListBean != null) {
                            if (memberListBean.code == 200) {
                                // Calling removeAll with the list itself empties it, so the refill
                                // replaces the old entries instead of adding to them.
                                data.removeAll(data);
                                data.addAll(memberListBean.data);
                                // The first option becomes the default choice, so a user who taps
                                // nothing buys it; an empty list keeps whatever selection was
                                // already there.
                                if (data.size() > 0) {
                                    memberEquityId = data.get(0).id;
                                    payPrice = data.get(0).price;
                                }
                                memberTypeAdapter.setIntData();
                                memberTypeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                })
                .build()
                .get();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                pop();
                break;
            case R.id.payorder_wechat_rl:
                // Each payment row changes the icons and type only when switching away from the
                // other method, so repeated taps on the same row do nothing.
                if (type != 1) {
                    wxIv.setImageResource(R.drawable.setting_select_red);
                    zfbIv.setImageResource(R.drawable.setting_default_black);
                    type = 1;
                }
                break;
            case R.id.payorder_alipay_rl:
                if (type != 2) {
                    wxIv.setImageResource(R.drawable.setting_default_black);
                    zfbIv.setImageResource(R.drawable.setting_select_red);
                    type = 2;
                }
                break;
            case R.id.bt_activation_code:
                // The activation button runs its gates in order: a stored invite code, then a
                // chosen option, then the agreement checkbox. The first gate that fails opens the
                // invite dialog or shows a toast, and the later gates are skipped.
                inviteCode = (String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE, "");
                if (TextUtils.isEmpty(inviteCode)) {
                    inviteCodeDialog();
                } else {
                    if (!TextUtils.isEmpty(memberEquityId)) {
                        if (cb.isChecked()) {
                            // The selector's callbacks set type before calling startPay,
                            // overriding whatever the row toggle had chosen.
                            PaySelectorDailog paySelectorDailog = new PaySelectorDailog(_mActivity,
                                    new PaySelectorDailog.OnDialogPayTypeSelect() {
                                        @Override
                                        public void onWxPay() {
                                            type = 1;
                                            startPay();
                                        }

                                        @Override
                                        public void onAliPay() {
                                            type = 2;
                                            startPay();
                                        }
                                    });
                            break;
                        } else {
                            ToastUtil.showShort(_mActivity, "请同意会员协议");
                        }
                    } else {
                        ToastUtil.showShort(_mActivity, "请选择会员权益");
                    }
                }
                break;
            default:
                break;
        }

    }

    private void startPay() {
        // Without a saved token, the user is sent to the login screen and no order is created.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(_mActivity, "尚未登录，请登录后购买");
            _mActivity.start(UserLoginFragment.newInstance());
            return;
        }
        // Creates the order on the server with orderType 1 and payType set to the current type; a
        // loading view covers the activity while the request runs.
        RestClient.builder()
                .setUrl("payment/createPayment")
                .setParams("token", token)
                .setParams("id", memberEquityId)
                .setParams("payType", type)
                .setParams("orderType", 1)
                .setParams("channelName", "oppo")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response,
                                DataStringBean.class);
                        if (dataStringBean != null) {
                            if (dataStringBean.code == 200) {
                                // type is read again when the response arrives, and it picks which
                                // SDK gets the returned data string: WeChat takes it as the
                                // payment request, Alipay as the order info.
                                if (type == 1) {
                                    new WxPay(_mActivity, dataStringBean.data, new WxPay.OnWxPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showShort(_mActivity, "支付成功");
                                            CopyWechatDialog(2);
                                        }

                                        @Override
                                        public void onFailed(String errMsg) {
                                            // An empty error message falls back to a generic
                                            // failure toast.
                                            if (!TextUtils.isEmpty(errMsg)) {
                                                ToastUtil.show(_mActivity, errMsg, 500);
                                            } else {
                                                ToastUtil.show(_mActivity, "支付失败", 500);
                                            }
                                        }
                                    }).sendPayReq();
                                } else if (type == 2) {
                                    aliPay(dataStringBean.data);
                                }
                            } else {
                                // On a non-200 code, CommonUtils.LogOut receives the code before
                                // the server message is toasted.
                                CommonUtils.LogOut(OpenMemberFragment.this, dataStringBean.code);
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }

                    }
                })
                .build()
                .post();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the raw
     * result string is posted to mHandler as SDK_PAY_FLAG.
     */
    private void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created in a field initializer, so it handles messages on the looper of the thread that
     * builds the fragment; this lets the Alipay result update the UI.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string, and only its resultStatus decides which
                    // branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // resultStatus 为9000表示支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        CopyWechatDialog(2);
                    } else {
                        // "8000"表示支付结果确认中
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                            // A pending result leaves the screen without building the success
                            // dialog.
                            pop();
                        } else {
                            // 其他值视为支付失败
                            Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reads the mentor WeChat id and the pay success message from SPUtils; when no id is stored,
     * nothing is built. The type parameter shadows the field: 1 titles the dialog as an
     * activation, 2 as an opening, and any other value sets no title.
     */
    private void CopyWechatDialog(int type) {
        String wechat = (String) SPUtils.get(getActivity(), CONFIG_COW.WECHAT, "");
        String payMsg = (String) SPUtils.get(getActivity(), CONFIG_COW.PAY_SUCCESS_MSG, "");
        if (!TextUtils.isEmpty(wechat)) {
            final PaySuccessDialog paySucc = new PaySuccessDialog(getActivity(), "添加导师微信：" + wechat + "，免费为你情感答疑。", new PaySuccessDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm(String et_content) {//复制
                    // Both buttons leave this screen once they finish; the confirm button first
                    // copies the WeChat id to the clipboard.
                    CommonUtils.copy(wechat);
                    ToastUtil.showShort(getActivity(), "复制成功");
                    pop();
                }

                @Override
                public void onCancel() {//取消
                    pop();
                }
            });
            paySucc.setBtn_ConfirmText("复制微信号");
            if (type == 1) {
                paySucc.setTitle("会员激活成功");
            } else if (type == 2) {
                paySucc.setTitle("会员开通成功");
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request 100 with result 200 is treated as a completed activation, so the dialog is built
        // with type 1.
        if (requestCode == 100 && resultCode == 200) {
            CopyWechatDialog(1);
        }
    }

    /**
     * Builds a payment dialog showing payPrice; string concatenation of the double prints a price
     * of 68 as "应付：￥68.0". Its two rows reuse this fragment's onClick, where their ids toggle type
     * just as the on-screen rows do.
     */
    private void PayDialog() {
        ModelDialog dialog = new ModelDialog(getActivity(), R.layout.layout_pay_dialog, R.style.normal_theme_dialog);
        RelativeLayout payorderWechatRl = (RelativeLayout) dialog.findViewById(R.id.payorder_wechat_rl);
        RelativeLayout payorderAlipayRl = (RelativeLayout) dialog.findViewById(R.id.payorder_alipay_rl);
        TextView tv_pay_price = dialog.findViewById(R.id.tv_pay_price);
        tv_pay_price.setText("应付：￥" + payPrice);

        payorderAlipayRl.setOnClickListener(this);
        payorderWechatRl.setOnClickListener(this);

        dialog.show();
    }

}
