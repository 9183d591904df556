/*
 * Shows the user center: the user's avatar, name, VIP expiry and invitation code, plus rows that
 * open settings, help pages, collections, membership purchase and contact dialogs. Each time the
 * page becomes visible, it asks the server for the user info using the stored token. A success
 * fills the header and writes the fields back to shared preferences. A non-200 code goes through
 * the logout helper. A missing token tells the parent IndexFragment to switch to the login page.
 * The agency flag from the response decides what the agency row does.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telbenix.emoji.R;
import com.telbenix.emoji.activity.AccountSettingActivity;
import com.telbenix.emoji.activity.WebFiveActivity;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.emoji.MyEmojiListFragment;
import com.telbenix.emoji.model.LoginBean;
import com.telbenix.emoji.utils.CommonUtils;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.telbenix.emoji.widget.GlideCircleWithBorder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;

import java.util.ArrayList;
import java.util.List;

public class MyAccountFragment extends RainBowDelagate implements View.OnClickListener {

    private LinearLayout ltUserRecord, ltMyCousers, ltMyCollects, ltMyRecord;
    private LinearLayout lt_private, lt_help_agency, lt_edit_info;
    private LinearLayout lt_business_cooperation, lt_setting, lt_grade;
    private LinearLayout lt_agency, lt_help;
    private ImageView img_setting;
    private RelativeLayout rltOpenVip;
    private LinearLayout ltContactService;

    private ImageView imgHead;
    private TextView tvName, tv_vip_time;
    /**
     * Circular bordered avatar transform with a transparent placeholder, set in initData, which
     * runs on bind before any info request is made.
     */
    private RequestOptions options;
    /**
     * Flipper filled in initData with 50 generated notice rows.
     */
    private ViewFlipper vf;
    private VerticalTextview sctv;
    /**
     * 1 when the last user info response marked the user as an agency; 0 until such a response
     * arrives.
     */
    private int isAgency = 0;
    private TextView tv_agency_code;
    private FrameLayout flt_vip_time;

    /**
     * The arguments bundle is empty; this fragment reads no arguments.
     */
    public static MyAccountFragment newInstance() {
        Bundle args = new Bundle();

        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_usercenter;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // Order matters: assignViews sets vf and the other view fields that initData and
        // initListener use, so calling either of them first would hit null fields.
        assignViews(view);
        initData();
        initListener();
    }

    private void initData() {

        options = RequestOptions.bitmapTransform(new GlideCircleWithBorder(2, _mActivity.getResources().getColor(R.color.white)))
                .placeholder(R.color.transparent);

        // Fills the flipper with randomly generated agency income notices
        List<String> msgList = new ArrayList<>();
        // Each of the 50 rows is inflated from the notice layout, filled with a name and an
        // amount, and added to the flipper.
        for (int i = 0; i < 50; i++) {
            // Each name is a fixed prefix, one character from getRandomJianHan(1), a masked
            // middle, and a second such character.
            String content = "代理" + CommonUtils.getRandomJianHan(1) + "***" + CommonUtils.getRandomJianHan(1);
            // a ranges from 100 to 10099 and b from 0 to 9, since Math.random() is below 1.
            // Example: draws of 0.4321 and 0.57 give 4321 + 100 = 4421 and 5, shown as 4421.5
            // followed by the currency suffix.
            int a = (int) (Math.random() * 10000 + 100);
            int b = (int) (Math.random() * 10);
            String money = a + "." + b + "元";
            View shouye = View.inflate(_mActivity, R.layout.notice_agency_item, null);
            TextView tv_username = (TextView) shouye.findViewById(R.id.tv_username);
            TextView tv_cash = (TextView) shouye.findViewById(R.id.tv_cash);

            tv_username.setText(content);
            tv_cash.setText(money);
            vf.addView(shouye);
        }
    }

    /**
     * Every target here is routed to onClick, which tells them apart by view id. lt_show is wired
     * in assignViews instead.
     */
    private void initListener() {
        lt_help.setOnClickListener(this);
        lt_business_cooperation.setOnClickListener(this);

        lt_setting.setOnClickListener(this);

        lt_grade.setOnClickListener(this);
        lt_agency.setOnClickListener(this);
        lt_help_agency.setOnClickListener(this);
        lt_edit_info.setOnClickListener(this);
        rltOpenVip.setOnClickListener(this);
        ltMyCousers.setOnClickListener(this);
        ltMyCollects.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        ltMyRecord.setOnClickListener(this);
        ltContactService.setOnClickListener(this);
        lt_private.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Several ids share a branch through case fall-through. The settings icon and the
        // edit-info row both open account settings. The contact row and the settings row both open
        // the contact dialog.
        switch (v.getId()) {
            case R.id.img_setting:
            case R.id.lt_edit_info:
            case R.id.setting:
                AccountSettingActivity.Launcher(_mActivity);
                break;
            case R.id.lt_contact_service:
            case R.id.lt_setting:
                // On confirm, the shown number is copied to the clipboard and a toast confirms it;
                // cancel does nothing.
                final String qq = "123456789";
                new ConfirmDialog(_mActivity, "客服QQ：" + qq, new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String s) {
                        CommonUtils.copy(qq);
                        ToastUtil.showShort(_mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "").setBtn_ConfirmText("复制");
                break;
            case R.id.lt_agency:
                // isAgency is set only by reGetUserInfo, so before a successful response this
                // branch shows the not-an-agency toast.
                if (isAgency == 1) {
                    _mActivity.start(AgencyIndexFragment.newInstance());
                } else {
                    ToastUtil.showShort(_mActivity, "您还不是代理");
                }
                break;
            case R.id.lt_help_agency:
                _mActivity.start(WebViewFragment.newInstance("", "http://help.app.example/html/tuiguangjieshao.html", "推广介绍", 1));
                break;
            case R.id.lt_business_cooperation:
                // Confirm copies the address shown in the message to the clipboard; cancel does
                // nothing.
                new ConfirmDialog(_mActivity, "如果想加入我们，有意向合作者，贵请来信咨询详谈，邮箱：business@partner.example", new ConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String s) {
                        CommonUtils.copy("business@partner.example");
                        ToastUtil.showShort(_mActivity, "复制成功");
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "").setBtn_ConfirmText("复制邮箱");
                break;
            case R.id.lt_help:
                _mActivity.start(WebViewFragment.newInstance("", "http://help.app.example/html/shiyongbangzhu.html", "使用帮助", 1));
                break;
            case R.id.lt_my_cousers:
                _mActivity.start(MyEmojiListFragment.newInstance());
                break;
            case R.id.lt_my_collects:
                // MyCollectionFragment is opened with 1 for the collections row and 2 for the
                // record row below.
                _mActivity.start(MyCollectionFragment.newInstance(1));
                break;
            case R.id.lt_my_record:
                _mActivity.start(MyCollectionFragment.newInstance(2));
                break;
            case R.id.rlt_open_vip:
                _mActivity.start(OpenMemberFragment.newInstance());
                break;

            case R.id.lt_private:
                // The app name from resources is appended as the key query parameter of the page
                // URL.
                String appName = getResources().getString(R.string.app_name);
                WebFiveActivity.Launch(_mActivity, "http://privacy.app.example/html/privacy8.html?key=" + appName, "用户协议与隐私政策");
                break;
            case R.id.lt_show:
                _mActivity.start(ExhibitionFragment.newInstance(1));
                break;
        }

    }

    private void assignViews(View view) {
        sctv = (VerticalTextview) view.findViewById(R.id.sctv);
        vf = (ViewFlipper) view.findViewById(R.id.marquee_view);
        vf.setBackgroundColor(getResources().getColor(R.color.transparent));

        tv_agency_code = (TextView) view.findViewById(R.id.tv_agency_code);
        flt_vip_time = (FrameLayout) view.findViewById(R.id.flt_vip_time);
        imgHead = (ImageView) view.findViewById(R.id.img_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tv_vip_time = (TextView) view.findViewById(R.id.tv_vip_time);

        ltUserRecord = (LinearLayout) view.findViewById(R.id.lt_user_record);
        ltMyCousers = (LinearLayout) view.findViewById(R.id.lt_my_cousers);
        ltMyCollects = (LinearLayout) view.findViewById(R.id.lt_my_collects);
        ltMyRecord = (LinearLayout) view.findViewById(R.id.lt_my_record);

        lt_help_agency = (LinearLayout) view.findViewById(R.id.lt_help_agency);
        lt_private = (LinearLayout) view.findViewById(R.id.lt_private);
        img_setting = (ImageView) view.findViewById(R.id.img_setting);
        lt_business_cooperation = (LinearLayout) view.findViewById(R.id.lt_business_cooperation);
        lt_setting = (LinearLayout) view.findViewById(R.id.lt_setting);
        lt_grade = (LinearLayout) view.findViewById(R.id.lt_grade);
        lt_agency = (LinearLayout) view.findViewById(R.id.lt_agency);
        ltContactService = (LinearLayout) view.findViewById(R.id.lt_contact_service);

        rltOpenVip = (RelativeLayout) view.findViewById(R.id.rlt_open_vip);

        lt_edit_info = (LinearLayout) view.findViewById(R.id.lt_edit_info);
        lt_help = (LinearLayout) view.findViewById(R.id.lt_help);
        // lt_show is not kept in a field; its click reaches the lt_show case in onClick.
        view.findViewById(R.id.lt_show).setOnClickListener(this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    /**
     * With a stored token, posts to user/info with a loading view shown. Without one, it asks the
     * parent IndexFragment to log out, which selects the account tab and shows the login page.
     */
    private void reGetUserInfo() {

        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            RestClient.builder()
                    .setUrl("user/info")
                    .setParams("token", token)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LoginBean loginBean = new GSONUtil<LoginBean>().JsonStrToObject(response, LoginBean.class);
                            // A body that fails to parse is ignored, and the header keeps its
                            // current values.
                            if (loginBean != null) {
                                if (loginBean.code == 200) {
                                    LoginBean.LoginParamsBean dataBean = loginBean.data;
                                    Glide.with(_mActivity)
                                            .load(dataBean.portraitUrl)
                                            .apply(options)
                                            .into(imgHead);

                                    // vip equal to 1 shows the expiry row and its text; any other
                                    // value hides both.
                                    if (dataBean.vip == 1) {
                                        tv_vip_time.setVisibility(View.VISIBLE);
                                        flt_vip_time.setVisibility(View.VISIBLE);
                                        tv_vip_time.setText("   VIP：" + dataBean.vipTime + "到期   ");
                                    } else {
                                        flt_vip_time.setVisibility(View.GONE);
                                        tv_vip_time.setVisibility(View.GONE);
                                    }
                                    tvName.setText(dataBean.name);

                                    // Name and avatar URL are stored only when non-empty, so an
                                    // empty value leaves the previously stored one in place. The
                                    // VIP and agency flags are always overwritten.
                                    if (!TextUtils.isEmpty(dataBean.name)) {
                                        SPUtils.put(_mActivity, CONFIG_COW.USER_NAME, dataBean.name);
                                    }

                                    if (!TextUtils.isEmpty(dataBean.portraitUrl)) {
                                        SPUtils.put(_mActivity, CONFIG_COW.USER_HEAD_IMG, dataBean.portraitUrl);
                                    }

                                    SPUtils.put(_mActivity, CONFIG_COW.ISVIP, dataBean.vip);

                                    SPUtils.put(_mActivity, CONFIG_COW.ISAGENCY, dataBean.agency);
                                    isAgency = dataBean.agency;
                                    // The code and the income picture URL are stored only when
                                    // present. A null code also leaves the label text unchanged.
                                    if (dataBean.agencyCode != null) {
                                        SPUtils.put(_mActivity, CONFIG_COW.AGENCY_CODE, dataBean.agencyCode);
                                        tv_agency_code.setText("邀请码：" + dataBean.agencyCode);
                                    }
                                    if (dataBean.moneyPicUrl != null) {
                                        SPUtils.put(_mActivity, CONFIG_COW.INCOME_CODE_URL, dataBean.moneyPicUrl);
                                    }
                                } else {
                                    // Any code other than 200 goes to CommonUtils.LogOut with that
                                    // code, and then the server's message is shown.
                                    CommonUtils.LogOut(MyAccountFragment.this, loginBean.code);
                                    ToastUtil.showShort(_mActivity, loginBean.message);
                                }
                            }
                        }
                    })
                    .build()
                    .post();

        } else {
            // The parent is expected to be IndexFragment, which creates this page as one of its
            // tabs; a null parent is skipped.
            IndexFragment fragment = (IndexFragment) getParentFragment();
            if (fragment != null) {
                fragment.LogoutSuccess();
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs every time the page becomes visible, including switches back to this tab. The info
        // is refreshed each time, and the missing-token path moves the user to the login page.
        reGetUserInfo();
    }
}
