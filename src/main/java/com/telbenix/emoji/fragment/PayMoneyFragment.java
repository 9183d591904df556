/*
 * Shows an order's title and price, lets the user choose WeChat or Alipay, and asks the server to
 * create a payment whose data is then passed to the chosen payment path. newInstance packs
 * orderId, price, title and orderType into arguments, and onBindView reads them back. type holds
 * the current choice and is sent as payType. WeChat reports through a listener. Alipay runs on a
 * worker thread and posts its raw result to mHandler. Both success paths end in CopyWechatDialog,
 * which can set result 200 and pop the fragment.
 */
package com.telbenix.emoji.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telbenix.emoji.R;
import com.telbenix.emoji.alipay.PayResult;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.DataStringBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.telbenix.emoji.wxpay.WxPay;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

/**
 * 支付
 */
public class PayMoneyFragment extends RainBowDelagate implements View.OnClickListener {

    private RelativeLayout payorderWechatRl;
    private ImageView imgWechat;
    private ImageView wxIv;
    private RelativeLayout payorderAlipayRl;
    private ImageView imgAlipay;
    private ImageView zfbIv;
    private Button btBuy;
    private TextView tv_pay_name;

    /**
     * Filled from the arguments in onBindView. orderId and orderType are sent to
     * payment/createPayment, while price and title are only displayed.
     */
    private String orderId;
    private String price;
    private String title;
    private int orderType;
    private TextView orderPrice;
    private TextView course_title;

    // 1: 微信支付, 2: 支付宝支付
    private int type = 1;

    /**
     * These keys must match the ones onBindView reads. price stays a string and is shown as is
     * after a ￥ sign, so "9.9" displays as ￥9.9.
     */
    public static PayMoneyFragment newInstance(String orderId, String price, String title, int orderType) {
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("price", price);
        args.putString("title", title);
        args.putInt("orderType", orderType);
        PayMoneyFragment fragment = new PayMoneyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pay;
    }

    private void findViews(View view) {
        course_title = (TextView) view.findViewById(R.id.course_title);
        orderPrice = (TextView) view.findViewById(R.id.order_price);
        payorderWechatRl = (RelativeLayout) view.findViewById(R.id.payorder_wechat_rl);
        imgWechat = (ImageView) view.findViewById(R.id.img_wechat);
        wxIv = (ImageView) view.findViewById(R.id.wx_iv);
        payorderAlipayRl = (RelativeLayout) view.findViewById(R.id.payorder_alipay_rl);
        imgAlipay = (ImageView) view.findViewById(R.id.img_alipay);
        zfbIv = (ImageView) view.findViewById(R.id.zfb_iv);
        btBuy = (Button) view.findViewById(R.id.bt_buy);
        tv_pay_name = (TextView) view.findViewById(R.id.tv_pay_name);
    }
    /**
     * 初始化view的各控件
     */
    @Override
    public void onBindView(Bundle savedInstanceState , View rootView) {
        findViews(rootView);
        setTopbar(rootView, "支付订单");
        orderId = getArguments().getString("orderId");
        price = getArguments().getString("price");
        title = getArguments().getString("title");
        orderType = getArguments().getInt("orderType");

        course_title.setText(title);
        orderPrice.setText("￥" + price);

        payorderWechatRl.setOnClickListener(this);
        payorderAlipayRl.setOnClickListener(this);
        btBuy.setOnClickListener(this);
        // Only orderType 2 and 3 relabel the caption above the name. Any other value keeps the
        // text the layout already has.
        if (orderType == 2){
            tv_pay_name.setText("课程名称");
        } else if (orderType == 3){
            tv_pay_name.setText("恋爱话术");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payorder_wechat_rl: // 微信支付
                // The guard makes a repeat tap on the selected method do nothing. The two icons
                // are always swapped together, so exactly one method is marked, and startPay later
                // reads the new type.
                if (type != 1) {
                    wxIv.setImageResource(R.drawable.setting_select_red);
                    zfbIv.setImageResource(R.drawable.setting_default_black);
                    type = 1;
                }
                break;
            case R.id.payorder_alipay_rl: // 支付宝支付
                if (type != 2) {
                    wxIv.setImageResource(R.drawable.setting_default_black);
                    zfbIv.setImageResource(R.drawable.setting_select_red);
                    type = 2;
                }
                break;
            case R.id.bt_buy: // 立即购买
                startPay();
                break;
            default:
                break;
        }
    }

    /**
     * These are the what codes handled by mHandler. SDK_PAY_FLAG carries the string that aliPay's
     * worker thread got back from PayTask.pay.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there and may show toasts and dialogs. aliPay relies on this to get off
     * its worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus is read from the parsed result. Only the "9000" branch
                    // goes on to CopyWechatDialog; "8000" and any other status just show a toast
                    // and keep the screen open.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        CopyWechatDialog();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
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
     * 支付宝支付
     */
    private void aliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. The result
        // reaches the views only through mHandler, never directly from this thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(_mActivity);
                // 调用支付宝的支付接口
                String result = alipay.pay(payInfo, true);

                // what set to SDK_PAY_FLAG routes the message to the result-parsing branch of
                // handleMessage. obj holds the raw result string.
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
     * 创建支付订单
     */
    private void startPay() {
        // An empty stored token counts as logged out. In that case no request is sent and the
        // login screen is pushed instead.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            // The server creates the payment for orderId using payType equal to type (1 WeChat, 2
            // Alipay). The returned dataBean.data is the payload handed unchanged to WxPay or
            // aliPay.
            RestClient.builder()
                    .setUrl("payment/createPayment")
                    .setParams("token", token)
                    .setParams("id", orderId)
                    .setParams("payType", type)
                    .setParams("orderType",orderType)
                    .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataBean = new GSONUtil<DataStringBean>()
                                    .JsonStrToObject(response, DataStringBean.class);

                            // Only code 200 starts a payment. Any other parsed code is passed to
                            // CommonUtils.LogOut together with a toast of the server message. A
                            // body that parses to null takes neither branch, so nothing is shown.
                            if (dataBean != null && dataBean.code == 200) {
                                if (type == 1) {
                                    //调起微信支付
                                    new WxPay(_mActivity, dataBean.data, new WxPay.OnWxPayListener() {
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showShort(_mActivity, "支付成功");
                                            CopyWechatDialog();
                                        }

                                        @Override
                                        public void onFailed(String error) {
                                            // An empty error string falls back to the generic
                                            // failure text. Both toasts pass 500 as the duration
                                            // argument to ToastUtil.show.
                                            if (!TextUtils.isEmpty(error)) {
                                                ToastUtil.show(_mActivity, error, 500);
                                            } else {
                                                ToastUtil.show(_mActivity, "支付失败", 500);
                                            }
                                        }
                                    }).sendPayReq();
                                } else if (type == 2) {
                                    //调起支付宝支付
                                    aliPay(dataBean.data);
                                }
                            } else if (dataBean != null) {
                                CommonUtils.LogOut(PayMoneyFragment.this, dataBean.code);
                                ToastUtil.showShort(_mActivity, dataBean.message);
                            }
                        }
                    })
                    .build().post();
        } else {
            ToastUtil.showShort(_mActivity, "未登录，请登录后购买");
            _mActivity.start(UserLoginFragment.newInstance());
        }
    }

    /**
     * Requires a WeChat ID saved under CONFIG_COW.WECHAT. When it is empty no dialog appears and
     * the fragment stays open. Confirm and cancel both set result 200 with an empty Bundle and pop
     * the fragment; confirm first copies the ID to the clipboard.
     */
    private void CopyWechatDialog() {
        final String wechat = (String) SPUtils.get(getActivity(), CONFIG_COW.WECHAT, "");
        if (!TextUtils.isEmpty(wechat)) {
            new ConfirmDialog(getActivity(), "添加导师微信：" + wechat + "，免费为你情感答疑。",
                    new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm(String content) {
                            CommonUtils.copy(wechat);
                            ToastUtil.showShort(getActivity(), "复制成功");
                            // The caller gets the same result code whether or not the ID was
                            // copied, so copying is not needed to complete the flow.
                            setFragmentResult(200, new Bundle());
                            pop();
                        }

                        @Override
                        public void onCancel() {
                            setFragmentResult(200, new Bundle());
                            pop();
                        }
                    }, "").setBtn_ConfirmText("复制微信号");
        }
    }
}
