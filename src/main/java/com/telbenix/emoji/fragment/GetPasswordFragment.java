/*
 * Resets a password over SMS. Tapping the code button with an 11-character phone number posts to
 * "sms/check/code"; on code 200 the button is disabled and a countdown starts. Submitting runs
 * checkData, which fills the mobile, code and pwd fields, and then startFind posts them to
 * "user/mobile/forget". On success the fields are cleared, the timer is stopped and the screen
 * pops. The timer is created in onBindView and cancelled in onDestroy.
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
import com.telbenix.emoji.utils.CountDownTimerUtils;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

public class GetPasswordFragment extends RainBowDelagate implements View.OnClickListener {
    /**
     * Submits the reset; validation happens in checkData before any request.
     */
    private Button btn_send;
    /**
     * 获取验证码
     */
    private TextView tv_checkNo;
    public static GetPasswordFragment newInstance() {
        return new GetPasswordFragment();
    }

    /**
     * 验证码
     */
    private EditText et_check_No;
    /**
     * 手机号
     */
    private EditText et_mobile_No;
    /**
     * 密码
     */
    private EditText et_pwd;
    /**
     * 确认密码
     */
    private EditText et_pwd_again;

    private String uniqueCode; // 设备唯一识别号
    private String mobile;   //手机号码
    private String code; // 验证码
    private String pwd; // 密码 第一次输入的
    private String pwdAgain; // 密码 第二次次输入的
    private String inviteCode; // 邀请码

    //定时器
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    public Object setLayout() {
        return R.layout.fragment_find_pwd;
    }

    /**
     * Both clickable views route to this fragment's onClick, which tells them apart by id.
     */
    private void initView(View view) {
        tv_checkNo=(TextView)view.findViewById(R.id.tv_checkNo);
        et_pwd_again=(EditText)view.findViewById(R.id.et_pwd_again);
        btn_send=(Button)view.findViewById(R.id.btn_send);
        et_check_No=(EditText)view.findViewById(R.id.et_check_No);
        et_mobile_No=(EditText)view.findViewById(R.id.et_mobile_No);
        et_pwd=(EditText)view.findViewById(R.id.et_pwd);
        btn_send.setOnClickListener(this);
        tv_checkNo.setOnClickListener(this);
    }

    private void initTimer() {
        // Bound to tv_checkNo, running 60000 ms in 1000 ms ticks, which is sixty ticks.
        countDownTimerUtils = new CountDownTimerUtils(tv_checkNo, 60000, 1000, _mActivity);
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // Read once here for startFind; getSmsCode reads the same value into its own local
        // variable.
        uniqueCode = DeviceUtils.getUniqueId(_mActivity);
        initView(view);
        // Must follow initView, because the timer needs tv_checkNo to be bound already.
        initTimer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // checkData also stores the trimmed inputs in the fields that startFind reads, so it
            // has to run first.
            if (checkData()) {
                startFind(mobile, code, pwd);
            }
        } else if (id == R.id.tv_checkNo) {
                mobile = et_mobile_No.getText().toString().trim();
                // Only a non-empty trimmed number of exactly 11 characters requests a code; a
                // 10-character entry gets the toast instead. Submit checks only that the number is
                // non-empty.
                if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                    getSmsCode(mobile);
                } else {
                    ToastUtil.showShort(_mActivity,"请输入正确手机号");

                }

        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    public void getSmsCode(String phone) {
        int opt = 4;

        // This local shadows the field and uses the same source.
        String uniqueCode = DeviceUtils.getUniqueId(_mActivity);

        RestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", phone)
                .setParams("uniqueCode", uniqueCode)
                .setParams("opt", opt)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // On code 200 the code button is locked and the countdown starts. Any
                        // other code shows the server message, and an unparsable response does
                        // nothing.
                        if (baseBean != null && baseBean.code == 200) {
                            tv_checkNo.setClickable(false);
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
     * 开始找回密码
     *
     * @param mobile  手机号
     * @param smsCode 验证码
     * @param password 新密码
     */
    private void startFind(String mobile, String smsCode, String password) {
        // Sends the new password with the device id and CONFIG_COW.BANNELVERSIONNUM; a loading
        // view is shown while the request runs.
        RestClient.builder()
                .setUrl("user/mobile/forget")
                .setParams("mobile", mobile)
                .setParams("smsCode", smsCode)
                .setParams("password", password)
                .setParams("uniqueCode", uniqueCode)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil gsonUtil = new GSONUtil();
                        BaseBean baseBean = (BaseBean) gsonUtil.JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.code == 200) {
                                et_mobile_No.setText("");
                                et_check_No.setText("");
                                // The timer is cancelled and then onFinish is called directly, so
                                // its end-of-countdown handling on tv_checkNo runs now instead of
                                // after the remaining ticks.
                                countDownTimerUtils.cancel();
                                countDownTimerUtils.onFinish();
                                ToastUtil.showShort(_mActivity, "密码找回成功，请重新登录");
                                pop();
                            } else {

                                // Only a non-200 code shows the server message; a null bean gives
                                // no feedback.
                                ToastUtil.showShort(_mActivity, baseBean.message);
                            }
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
     * Checks run in order, and the first failure shows its toast and returns false. The passwords
     * are compared after trimming, so "abc " and "abc" match.
     */
    private boolean checkData() {
        mobile = et_mobile_No.getText().toString().trim();
        code = et_check_No.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        pwdAgain = et_pwd_again.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(_mActivity, "请输入正确手机号");

            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(_mActivity, "请输入验证码");

            return false;
        } else if (TextUtils.isEmpty(pwd )) {
            ToastUtil.showShort(_mActivity, "请输入密码");
            return false;
        } else if (!pwd.equals(pwdAgain)) {
            ToastUtil.showShort(_mActivity, "请确认密码一样");
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy so no further ticks reach tv_checkNo.
        countDownTimerUtils.cancel();
        super.onDestroy();
    }
}
