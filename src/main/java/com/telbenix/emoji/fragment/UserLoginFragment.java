/*
 * Login screen offering phone-plus-SMS-code sign-in and QQ or WeChat sign-in, with every tap
 * routed through onClick. QQ and WeChat sign-in first need an invite code saved through SPUtils;
 * if none is saved, a dialog collects one and checks it with the server. The send-code button, the
 * phone login and the third-party sign-ins require the agreement checkbox to be ticked before they
 * go further. A successful server login saves the token and profile fields through SPUtils, calls
 * IndexFragment.LoginSuccess and pops this fragment. A 60-second countdown bound to the send-code
 * view is built in onBindView, started after a code is sent, reset on login and cancelled in
 * onDestroy.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.WebFiveActivity;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.LoginBean;
import com.telbenix.emoji.qq.IQQSignInCallback;
import com.telbenix.emoji.qq.RainbowQQClient;
import com.telbenix.emoji.utils.CountDownTimerUtils;
import com.telbenix.emoji.utils.DensityUtil;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.wechat.IWeChatSignInCallback;
import com.telbenix.emoji.wechat.RainbowWeChat;
import com.telbenix.emoji.widget.AutoLinkStyleTextView;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.WeakHashMap;

/**
 * The fragment is its own click listener, so each clickable view registered in onBindView is
 * dispatched by id in onClick.
 */
public class UserLoginFragment extends RainBowDelagate implements View.OnClickListener {

    private ImageView imgClose;
    private Button btnLogin;
    private TextView tvCheckNo, tv_findPWD;
    private TextView tvGreeting,tv_reg;
    private LinearLayout ltGreeting;
    /**
     * Sent as agencyCode with the login requests. It is read from SPUtils before QQ or WeChat
     * sign-in, set to "1" before phone login, or taken from the dialog once the server accepts it.
     */
    private String inviteCode;
    /**
     * Built in initTimer with a 60000 ms total and a 1000 ms tick on tvCheckNo. The login
     * callbacks and onDestroy call cancel on it, so it must exist once the view is bound.
     */
    CountDownTimerUtils countDownTimerUtils ;
    private ImageView tv_wechat_login, tv_tencent_login;
    private ImageView img_bg_top;
    private EditText etMobileNo, et_pwd, etCheckNo;
    private LinearLayout lt_veritify_code_login;
    private AutoLinkStyleTextView tv_agree;
    /**
     * Agreement checkbox. Its checked state is read each time a guarded login starts rather than
     * being cached.
     */
    private CheckBox cb;

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Must run before the listener calls below, because they dereference the fields that
        // findViews assigns.
        findViews(rootView);
        btnLogin.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvCheckNo.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);
        tv_tencent_login.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
        tv_findPWD.setOnClickListener(this);

        // Placed after findViews because the timer is built around tvCheckNo, which is null until
        // then.
        initTimer();
        // Example for a 1080 px wide screen: height = (int)(1080 * 0.92f) = 993, and topMargin =
        // 100 + 993 / 4 = 100 + 248 = 348.
        int width = DensityUtil.getScreenWidth(_mActivity);
        int height = (int) (width * 0.92f);
        RelativeLayout.LayoutParams bitParams = new RelativeLayout.LayoutParams(width, height);
        bitParams.topMargin = 100 + height / 4;
        img_bg_top.setLayoutParams(bitParams);

        // With the same 1080 × 993 numbers, the greeting gets 135 left padding and 248 top
        // padding, so it follows the background image's scale.
        ltGreeting.setPadding(width / 8, height / 4, 0, 0);
        // Shows the verification-code login section whatever its visibility is in the layout.
        lt_veritify_code_login.setVisibility(View.VISIBLE);

    }

    /**
     * Held as a field so the validation callback can show the same dialog again after a rejected
     * code.
     */
    private ConfirmDialog confirmDialog;

    /**
     * Confirming sends the entered text as agencyCode in a GET to agency/validateCode. A parsed
     * code of 200 stores it under INVITE_CODE and in inviteCode; any other parsed result shows a
     * toast and reopens the dialog. Cancelling finishes the whole activity. Sign-in does not start
     * after a valid code, so the user taps QQ or WeChat again and the stored code is then found.
     */
    private void inviteCodeDialog() {
        confirmDialog = new ConfirmDialog(_mActivity, "欢迎使用"+getResources().getString( R.string.app_name), new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String et_content) {
                RestClient.builder().setUrl("agency/validateCode")
                        .setParams("agencyCode", et_content)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                BaseBean bdBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                                if (bdBean != null && bdBean.code == 200) {
                                    SPUtils.put(_mActivity, CONFIG_COW.INVITE_CODE, et_content);
                                    inviteCode = et_content;
                                } else {
                                    ToastUtil.showShort(_mActivity, "邀请码错误，请重新输入");
                                    confirmDialog.dialogShow();
                                }
                            }

                        })
                        .build().get();
            }

            @Override
            public void onCancel() {
                _mActivity.finish();
            }
        }, "请填写邀请码");
        confirmDialog.setBtn_ConfirmText("确定");
        confirmDialog.setBtn_CancelText("退出");
        confirmDialog.setDisable(false);
        confirmDialog.dialogShow();
    }

    private void initTimer() {
        // A 60-second countdown that ticks once a second, shown on the send-code view.
        countDownTimerUtils =new CountDownTimerUtils(tvCheckNo, 60000, 1000,_mActivity);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing calls IndexFragment.LoginSuccess when the activity can find that fragment,
            // the same hook the successful logins use, and then pops this fragment.
            case R.id.img_close:
                IndexFragment indexFragment = _mActivity.findFragment(IndexFragment.class);
                if (indexFragment != null) {
                    indexFragment.LoginSuccess();
                }
                pop();
                break;
            case R.id.tv_tencent_login:
                // An empty default makes a missing stored code count as empty, which opens the
                // invite dialog instead of signing in.
                inviteCode = (String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE, "");
                if (TextUtils.isEmpty(inviteCode)) {
                    inviteCodeDialog();
                } else {
                    startQQLogin();
                }

                break;
            case R.id.tv_wechat_login:
                inviteCode = (String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE, "");
                if (TextUtils.isEmpty(inviteCode)) {
                    inviteCodeDialog();
                } else {
                    startWechatLogin();
                }
                break;
            // Only a trimmed length of exactly 11 is required. The characters are not checked, so
            // any 11-character text reaches the server.
            case R.id.tv_checkNo:
                String mobileNo1 = etMobileNo.getText().toString().trim();
                if (TextUtils.isEmpty(mobileNo1) || mobileNo1.length() != 11) {
                    ToastUtil.showShort(_mActivity, "请输入正确手机号");
                } else {
                    getSmsCode(mobileNo1);
                }
                break;
            // The password field is read here, but only the phone and the SMS code are passed on.
            // The code is not validated, so an empty code is still posted.
            case R.id.btn_login:
                // the phone login uses a fixed invite code instead of asking for one
                inviteCode = "1";
                if (TextUtils.isEmpty(inviteCode)) {
                    inviteCodeDialog();
                } else {

                    String mobileNo = etMobileNo.getText().toString().trim();
                    String pwd = et_pwd.getText().toString().trim();
                    String checkNo = etCheckNo.getText().toString().trim();

                    if (TextUtils.isEmpty(mobileNo) || mobileNo.length() != 11) {
                        ToastUtil.showShort(_mActivity, "请输入正确手机号");
                    } else {
                        startLoginByCode(mobileNo, checkNo);
                    }
                }
                break;
            // Registration and password recovery are pushed on top through the activity, so this
            // fragment stays below them.
            case R.id.tv_reg:
                RegFragment regFragment = RegFragment.newInstance();
                _mActivity.start(regFragment);
                break;
            case R.id.tv_findPWD:
                GetPasswordFragment getPasswordFragment = GetPasswordFragment.newInstance();
                _mActivity.start(getPasswordFragment);
                break;

        }
    }

    /**
     * Looks up every view field from the inflated layout. It also wires the agreement text so that
     * link type 1 opens the privacy policy and type 0 opens the user agreement in WebFiveActivity.
     * Any other type does nothing.
     */
    private void findViews(View view) {

        imgClose = view.findViewById(R.id.img_close);
        tv_agree = view.findViewById(R.id.tv_agree);
        tvCheckNo = view.findViewById(R.id.tv_checkNo);
        btnLogin = view.findViewById(R.id.btn_login);
        tv_tencent_login = view.findViewById(R.id.tv_tencent_login);
        tv_wechat_login = view.findViewById(R.id.tv_wechat_login);
        img_bg_top = view.findViewById(R.id.img_bg_top);

        lt_veritify_code_login = view.findViewById(R.id.lt_veritify_code_login);

        et_pwd = view.findViewById(R.id.et_pwd);

        tv_reg = view.findViewById(R.id.tv_reg);
        tvGreeting = view.findViewById(R.id.tv_greeting);
        ltGreeting = view.findViewById(R.id.lt_greeting);
        etMobileNo = view.findViewById(R.id.et_mobile_No);
        etCheckNo = view.findViewById(R.id.et_check_No);
        tv_findPWD = view.findViewById(R.id.tv_findPWD);
        cb = view.findViewById(R.id.cb);

        tv_agree.addStyle();
        tv_agree.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int type) {
                if (type == 1) {
                    String appContent = getResources().getString(R.string.app_name);
                    WebFiveActivity.Launch(_mActivity,"https://policy.example/index/news/index?id=28", "隐私政策");
                } else if (type == 0) {
                    String appContent = getResources().getString(R.string.app_name);
                    WebFiveActivity.Launch(_mActivity,"https://policy.example/index/news/index?id=29", "用户协议");
                }
            }

        });


}

    /**
     * QQ登录
     */
    private void startQQLogin() {
        // A checked box registers a two-argument success callback on the RainbowQQClient instance
        // and starts QQ sign-in with this activity. That callback forwards openId and the token to
        // the server login; the one-argument variant does nothing.
        if (cb.isChecked()) {

            RainbowQQClient.getInstance().setIQQSignInCallback(new IQQSignInCallback() {
            @Override
            public void onSignInSuccess(String openId, String acessToken) {
                startQQLogin(openId,acessToken);
            }

            @Override
            public void onSignInSuccess(String openId) {

            }
        }).QQSignIn(_mActivity);
        }else {
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }

    }

    /**
     * Posts openId, accessToken, agencyCode and bannelVersionNum to user/qq/login. The WeakHashMap
     * keys are string literals, which stay strongly reachable, so entries are not dropped before
     * the request is built.
     */
    public void startQQLogin(String openId, String accessToken) {

        if (cb.isChecked()) {
            WeakHashMap<String, Object> params = new WeakHashMap<>();
            params.put("openId", openId);
            params.put("accessToken", accessToken);
            params.put("agencyCode", inviteCode);
            params.put("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM);

            RestClient.builder().setUrl("user/qq/login")
                    .setParams(params)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean bdBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            // Success means a non-null data whose isMobileBinding is 1; the
                            // response code is not checked. Any other reply, including an unbound
                            // account, does nothing: no toast, and the fragment stays open. This
                            // path saves token, name and head image, but not VIP status.
                            if (null != bdBean && null != bdBean.data && bdBean.data.isMobileBinding == 1) {
                                SPUtils.put(_mActivity, CONFIG_COW.TOKEN, bdBean.data.token);
                                SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, bdBean.data.name);
                                SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, bdBean.data.portraitUrl);

                                ToastUtil.showShort(_mActivity, "登录成功");

                                // The IndexFragment is looked up through the activity and
                                // null-checked.
                                IndexFragment indexFragment = _mActivity.findFragment(IndexFragment.class);
                                if (indexFragment != null) {
                                    indexFragment.LoginSuccess();
                                }
                                pop();
                            }
                        }
                    })
                    .build()
                    .post();
        }else {
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }

    }

    /**
     * Same pattern as QQ. It requires the checkbox, registers the two-argument callback on the
     * RainbowWeChat instance, then starts WeChat sign-in, and the callback forwards to the server
     * login below.
     */
    private void startWechatLogin() {
        if (cb.isChecked()) {
            RainbowWeChat.getInstance().setIWeChatSignInCallback(new IWeChatSignInCallback() {
                @Override
                public void onSignInSuccess(String openId, String acessToken) {
                    startWechatLogin(openId, acessToken);
                }

                @Override
                public void onSignInSuccess(String openId) {
                }
            }).WeChatSignIn();
        }else {
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }
    }

    /**
     * Posts mobile, password, agencyCode and bannelVersionNum to user/mobile/login with a loading
     * view. Unlike the other logins, a 200 here also saves the sex field.
     */
    private void startLogin(String mobileNo, String pwd) {
        String uuid = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder().setUrl("user/mobile/login")
                .setParams("mobile", mobileNo)
                .setParams("password", pwd)
                .setParams("agencyCode", inviteCode)
                .setParams("bannelVersionNum",CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean bdBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        if (null != bdBean && bdBean.code == 200) {
                            SPUtils.put(_mActivity, CONFIG_COW.TOKEN, bdBean.data.token);
                            SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, bdBean.data.name);
                            SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, bdBean.data.portraitUrl);
                            SPUtils.put(_mActivity, CONFIG_COW.ISVIP, bdBean.data.vip);
                            SPUtils.put(_mActivity, CONFIG_COW.SEX, bdBean.data.sex);
                            etMobileNo.setText("");
                            et_pwd.setText("");

                            // Calls onFinish directly after cancel, so the end-of-countdown
                            // handling for tvCheckNo happens now instead of when the 60 seconds
                            // run out.
                            countDownTimerUtils.cancel();
                            countDownTimerUtils.onFinish();

                            ToastUtil.showShort(_mActivity, "登录成功");
                            // The parent fragment must be an IndexFragment or null, because the
                            // cast is not checked and any other parent type would throw.
                            IndexFragment indexFragment = (IndexFragment) getParentFragment();
                            if (indexFragment != null) {
                                indexFragment.LoginSuccess();
                            }
                            pop();
                        } else if (bdBean != null) {
                            ToastUtil.showShort(_mActivity, bdBean.message);
                        }
                    }
                })

                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Posts phone, code, the device unique id and agencyCode to user/sms/login. On 200 it saves
     * head image, VIP, token and name, then clears the code and phone fields.
     */
    private void startLoginByCode(String phone, String code) {
        if (cb.isChecked()) {
            String uuid = DeviceUtils.getUniqueId(_mActivity);
            RestClient.builder().setUrl("user/sms/login")
                    .setParams("phone", phone)
                    .setParams("code", code)
                    .setParams("uniqueCode", uuid)
                    .setParams("agencyCode", inviteCode)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean bdBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            if (null != bdBean && bdBean.code == 200) {
                                SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, bdBean.data.portraitUrl);
                                SPUtils.put(_mActivity, CONFIG_COW.ISVIP, bdBean.data.vip);
                                SPUtils.put(_mActivity, CONFIG_COW.TOKEN, bdBean.data.token);
                                SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, bdBean.data.name);
                                etCheckNo.setText("");
                                etMobileNo.setText("");

                                // Resets the send-code countdown so the view is not left mid-count
                                // when the fragment pops.
                                countDownTimerUtils.cancel();
                                countDownTimerUtils.onFinish();

                                ToastUtil.showShort(_mActivity, "登录成功");
                                IndexFragment indexFragment = (IndexFragment) getParentFragment();
                                if (indexFragment != null) {
                                    indexFragment.LoginSuccess();
                                }
                                pop();
                            } else if (bdBean != null) {
                                ToastUtil.showShort(_mActivity, bdBean.message);
                            }
                        }
                    })

                    .error(new IError() {
                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showShort(_mActivity, msg);
                        }
                    })
                    .build()
                    .post();
        }else {
            ToastUtil.showShort(_mActivity,"请同意用户协议与隐私政策");
        }
    }

    /**
     * Asks sms/check/code to send a code, passing the phone, the device unique id and opt set to
     * 1. The view is made unclickable and the countdown starts only after a parsed 200, so a
     * failed request leaves the button usable straight away.
     */
    public void getSmsCode(String mobileNo) {
        String uniqueId = DeviceUtils.getUniqueId(_mActivity);
        RestClient.builder().setUrl("sms/check/code")
                .setParams("phone", mobileNo)
                .setParams("uniqueCode", uniqueId)
                .setParams("opt", 1)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null && baseBean.code == 200) {
                            tvCheckNo.setClickable(false);
                            countDownTimerUtils.start();
                        } else if (baseBean != null) {
                            ToastUtil.showShort(_mActivity, baseBean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Posts openId, accessToken, agencyCode and bannelVersionNum to user/weixin/login. Success has
     * the same isMobileBinding == 1 rule as QQ, and this path also saves VIP status. This method
     * does not read the checkbox itself; the no-argument startWechatLogin checks it before sign-in
     * begins.
     */
    public void startWechatLogin(String openId, String accessToken) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("agencyCode", inviteCode);
        params.put("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM);
        RestClient.builder().setUrl("user/weixin/login")
                .setParams(params)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LoginBean bdBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                        if (null != bdBean && null != bdBean.data && bdBean.data.isMobileBinding == 1) {
                            SPUtils.put(_mActivity, CONFIG_COW.TOKEN, bdBean.data.token);
                            SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, bdBean.data.name);
                            SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, bdBean.data.portraitUrl);
                            SPUtils.put(_mActivity, CONFIG_COW.ISVIP, bdBean.data.vip);
                            ToastUtil.showShort(_mActivity, "登录成功");
                            IndexFragment indexFragment = _mActivity.findFragment(IndexFragment.class);
                            if (indexFragment != null) {
                                indexFragment.LoginSuccess();
                            }
                            pop();
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Cancels the countdown so its ticks stop updating tvCheckNo once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        countDownTimerUtils.cancel();
        super.onDestroy();
    }
}
