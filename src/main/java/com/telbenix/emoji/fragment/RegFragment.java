/*
 * Registers a phone account in two requests. Tapping the code text checks that the trimmed phone
 * has exactly 11 characters and posts sms/check/code with opt 2; on code 200 the text is disabled
 * and a 60-second countdown starts. Tapping register runs checkData, which copies the inputs into
 * the mobile, code and pwd fields, and only when it passes does startReg post them with the device
 * id and the saved invite code. A successful registration cancels the countdown and pops the page;
 * onDestroy cancels the countdown too.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.utils.CountDownTimerUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

/**
 * Register by phone: request an SMS code, then send the phone number, the code, the password and
 * the saved invite code. Success goes back to the login page.
 */
public class RegFragment extends RainBowDelagate implements View.OnClickListener {
    private EditText et_mobile_No, et_check_No, et_pwd, et_pwd_again;
    private TextView tv_checkNo;

    private String uniqueCode; // 设备唯一识别号
    /**
     * checkData writes these and startReg reads them, and the code tap also writes mobile;
     * startReg runs only after checkData returns true, so it sends the values of that check.
     */
    private String mobile, code, pwd;
    private CountDownTimerUtils countDownTimerUtils;

    public static RegFragment newInstance() {
        return new RegFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_reg;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        setTopbar(view, "注册");
        uniqueCode = DeviceUtils.getUniqueId(_mActivity);
        et_mobile_No = view.findViewById(R.id.et_mobile_No);
        et_check_No = view.findViewById(R.id.et_check_No);
        et_pwd = view.findViewById(R.id.et_pwd);
        et_pwd_again = view.findViewById(R.id.et_pwd_again);
        tv_checkNo = view.findViewById(R.id.tv_checkNo);
        tv_checkNo.setOnClickListener(this);
        view.findViewById(R.id.btn_reg).setOnClickListener(this);
        // Built here because it captures tv_checkNo's current text to restore later; 60,000 ms
        // with 1,000 ms ticks shows roughly 60 down to 1 seconds.
        countDownTimerUtils = new CountDownTimerUtils(tv_checkNo, 60000, 1000, _mActivity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reg) {
            if (checkData()) {
                startReg();
            }
        } else if (id == R.id.tv_checkNo) {
            mobile = et_mobile_No.getText().toString().trim();
            // Only this path checks length, so a 10-digit entry is refused here, while checkData
            // only requires the phone to be non-empty.
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                getSmsCode(mobile);
            } else {
                ToastUtil.showShort(_mActivity, "请输入正确手机号");
            }
        }
    }

    /** 获取验证码, opt 2 = register */
    private void getSmsCode(String phone) {
        RestClient.builder()
                .setUrl("sms/check/code")
                .setParams("phone", phone)
                .setParams("uniqueCode", uniqueCode)
                .setParams("opt", 2)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // An unparseable answer gives null and nothing is shown; any code other
                        // than 200 shows the server message.
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null && baseBean.code == 200) {
                            // Disabled at once so a second tap cannot fire before the first tick;
                            // the ticks keep it disabled until onFinish.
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

    private void startReg() {
        // The invite code saved in preferences, or "" when none was stored, is sent as agencyCode.
        String agencyCode = (String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE, "");
        RestClient.builder()
                .setUrl("user/mobile/register")
                .setParams("mobile", mobile)
                .setParams("smsCode", code)
                .setParams("password", pwd)
                .setParams("uniqueCode", uniqueCode)
                .setParams("agencyCode", agencyCode)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // On 200 the timer stops, a toast asks the user to log in and pop leaves
                        // the page; any other code shows the server message and keeps the form.
                        if (baseBean.code == 200) {
                            countDownTimerUtils.cancel();
                            ToastUtil.showShort(_mActivity, "注册成功，请登录");
                            pop();
                        } else {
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

    /** Same checks as find password: in order, one toast for the first failure. */
    private boolean checkData() {
        // Every field is read and trimmed before any check, so a failed check still overwrites the
        // shared fields.
        mobile = et_mobile_No.getText().toString().trim();
        code = et_check_No.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        String pwdAgain = et_pwd_again.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(_mActivity, "请输入正确手机号");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(_mActivity, "请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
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
        // Stops pending ticks so they no longer write to tv_checkNo once the page is gone.
        countDownTimerUtils.cancel();
        super.onDestroy();
    }
}
