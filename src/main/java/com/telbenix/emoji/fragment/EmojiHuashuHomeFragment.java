/*
 * Builds the home screen as one RecyclerView whose rows are LoveTalkItemBean entries of several
 * view types. init sets up the title bar, a top-bar button to PersonSignFragment and the list,
 * then starts two POST requests. getVerbalTrickData appends rows to loveTalkItemBeans and notifies
 * the adapter, while getIndexInfoData only writes texts into SPUtils. Row child clicks and banner
 * clicks open other fragments on _mActivity. showHelp shows a help video once and records in
 * SPUtils that it has been shown.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.HomeVerbalTrickAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.article.ArticleTeachFragment;
import com.telbenix.emoji.fragment.article.SchoolPracticeFragment;
import com.telbenix.emoji.fragment.audio.FMListFragment;
import com.telbenix.emoji.fragment.video.VideoHomeFragment;
import com.telbenix.emoji.model.BannerBean;
import com.telbenix.emoji.model.BaseBean;
import com.telbenix.emoji.model.HomePageBean;
import com.telbenix.emoji.model.LoveTalkItemBean;
import com.telbenix.emoji.model.VerbalTrickPageBean;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.telbenix.emoji.widget.HelpVideoDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.device.DeviceUtils;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话术首页
 */
public class EmojiHuashuHomeFragment extends RainBowDelagate implements HomeVerbalTrickAdapter.VerbalTrickItemListener {

    /**
     * Backing list shared with verbalTrickAdapter, which is created around this same list, so rows
     * added here appear after notifyDataSetChanged.
     */
    private List<LoveTalkItemBean> loveTalkItemBeans = new ArrayList<>();

    private HomeVerbalTrickAdapter verbalTrickAdapter;

    private RecyclerView recyclerView;

    private SwipeRefreshLayout verbal_refresh;

    private TextView tv_save;

    /**
     * Kept in a field so the validation callback can show the same dialog again after a rejected
     * code.
     */
    private ConfirmDialog confirmDialog;


    public static EmojiHuashuHomeFragment newInstance() {
        Bundle args = new Bundle();
        EmojiHuashuHomeFragment fragment = new EmojiHuashuHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_home_verbal_trick;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        init(rootView);

    }

    /**
     * Shows a dialog that asks for an invite code. Confirming sends a GET to agency/validateCode
     * with the entered text as agencyCode. A code-200 reply saves the code under INVITE_CODE and
     * calls showHelp. Any other reply, or a body that does not parse, shows an error toast and
     * reopens the dialog. Cancelling finishes the activity.
     */
    private void inviteCodeDialog() {
        confirmDialog = new ConfirmDialog(_mActivity, "欢迎使用" + getResources().getString(R.string.app_name),
                new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String et_content) {
                //发送网络请求，判断邀请码是否合法
                RestClient.builder()
                        .setUrl("agency/validateCode")
                        .setParams("agencyCode", et_content)
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                                BaseBean bean = gsonUtil.JsonStrToObject(response, BaseBean.class);
                                if (bean != null && bean.code == 200) {
                                    SPUtils.put(_mActivity, CONFIG_COW.INVITE_CODE, et_content);//保存邀请码
                                    showHelp();//显示帮助引导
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
                _mActivity.finish();//直接退出
            }
        }, "请填写邀请码");
        confirmDialog.setBtn_ConfirmText("确定");
        confirmDialog.setBtn_CancelText("退出");
        confirmDialog.setDisable(false);
        confirmDialog.dialogShow();
    }

    private void init(View rootView) {
        setTopbar(rootView, "首页", false);

        // Help is offered when no invite code is stored, but showHelp still checks ISFIRST, so
        // nothing shows once ISFIRST has been saved as false.
        if (TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.INVITE_CODE, ""))) {
            showHelp();//显示帮助引导
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        verbal_refresh = rootView.findViewById(R.id.verbal_refresh);
        tv_save = rootView.findViewById(R.id.tv_save);
        tv_save.setText("最美签名");
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.start(new PersonSignFragment());
            }
        });
        // Pull-to-refresh is switched off, so rows come only from the single request made below.
        verbal_refresh.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，
        recyclerView.setLayoutManager(layoutManager);
        verbalTrickAdapter = new HomeVerbalTrickAdapter(_mActivity, loveTalkItemBeans);
        recyclerView.setAdapter(verbalTrickAdapter);

        // getIndexInfoData runs separately from the row request; it only writes preferences and
        // never touches the list.
        getVerbalTrickData();
        getIndexInfoData();
        // this receives banner and item callbacks through the VerbalTrickItemListener interface.
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Each listed child view id opens its own screen. Other ids, and the position, are
                // ignored.
                switch (view.getId()) {
                    case R.id.search_item:
                        _mActivity.start(FireSearchListFragment.newInstance());//跳转到搜索的页面
                        break;
                    case R.id.img_speech_option_1:
                        _mActivity.start(ArticleTeachFragment.newInstance());
                        break;
                    case R.id.img_speech_option_2:
                        _mActivity.start(FMListFragment.newInstance("精选音频", 1, ""));
                        break;
                    case R.id.img_speech_option_3:
                        _mActivity.start(VideoHomeFragment.newInstance());
                        break;
                    case R.id.img_speech_option_4:
                        _mActivity.start(SchoolPracticeFragment.newInstance("112", SchoolPracticeFragment.JUEJI, "精选绝招"));
                        break;
                    default:
                        break;


                }
            }
        });

    }

    /**
     * ISFIRST defaults to true, so the first call when nothing is stored shows HelpVideoDialog.
     * Both flags are then written false, so later calls show nothing.
     */
    private void showHelp() {
        if ((boolean) SPUtils.get(_mActivity, CONFIG_COW.ISFIRST, true)) {
            new HelpVideoDialog(_mActivity);
            SPUtils.put(_mActivity, CONFIG_COW.ISFIRST, false);
            SPUtils.put(_mActivity, CONFIG_COW.IS_GUIDE_FIRST, false);
        }
    }

    /**
     * Posts to word with the banner version. On a code-200 reply it appends rows in a fixed order:
     * one BANNER row carrying data.banners, one SEARCH_ITEM row, an OPTIONS_ITEM row only when
     * data.openMenu is 1, then one LIST_ITEM row per entry of data.categorys. With openMenu 1 and
     * three categories this adds six rows; with openMenu 0 it adds five.
     */
    private void getVerbalTrickData() {
        RestClient.builder()
                .setUrl("word")
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<VerbalTrickPageBean> gsonUtil = new GSONUtil();
                        VerbalTrickPageBean bean = gsonUtil.JsonStrToObject(response, VerbalTrickPageBean.class);
                        if (bean != null && bean.code == 200) {
                            for (int j = 0; j < 2; j++) {
                                LoveTalkItemBean topMenuBean = new LoveTalkItemBean();
                                if (j == 0) {
                                    topMenuBean.ViewType = LoveTalkItemBean.BANNER;
                                    topMenuBean.bannerList = bean.data.banners;
                                } else {
                                    topMenuBean.ViewType = LoveTalkItemBean.SEARCH_ITEM;
                                }
                                loveTalkItemBeans.add(topMenuBean);

                            }
                            // addOptionView runs here, after the two top rows and before the
                            // categories, so the menu row sits third.
                            if (bean.data.openMenu == 1) {//菜单开关
                                addOptionView();
                            }
                            for (int i = 0; i < bean.data.categorys.size(); i++) {
                                LoveTalkItemBean categoryBean = new LoveTalkItemBean();
                                categoryBean.ViewType = LoveTalkItemBean.LIST_ITEM;
                                categoryBean.verbalTrickCategorys = bean.data.categorys.get(i);
                                loveTalkItemBeans.add(categoryBean);
                            }
                            // Rows are appended, not replaced, so the list keeps whatever it held
                            // before this response plus the new rows.
                            verbalTrickAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    // Errors reported through IError show msg as a toast and leave the list as it
                    // was.
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    //添加菜单布局
    private void addOptionView() {
        LoveTalkItemBean menuBean = new LoveTalkItemBean();
        menuBean.ViewType = LoveTalkItemBean.OPTIONS_ITEM;
        loveTalkItemBeans.add(menuBean);
    }


    /**
     * Posts to index/info with the app version, the stored token, an equipment type and the banner
     * version.
     */
    private void getIndexInfoData() {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("index/info")
                .setParams("version", DeviceUtils.getAppVersionName(_mActivity))
                .setParams("token", token)
                .setParams("equipmentType", 2)
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<HomePageBean> gsonUtil = new GSONUtil();
                        HomePageBean bean = gsonUtil.JsonStrToObject(response, HomePageBean.class);
                        if (bean != null && bean.code == 200) {
                            // All three values are saved only when linkInfo and its linkWechat are
                            // present; otherwise the pay message and takeMoneyDesc are not stored
                            // either. This builder has no error or failure callback, so a failed
                            // call leaves the stored values as they were.
                            if (bean.data.linkInfo != null && bean.data.linkInfo.linkWechat != null) {
                                //保存到sp中
                                SPUtils.put(_mActivity, CONFIG_COW.WECHAT, bean.data.linkInfo.linkWechat);
                                SPUtils.put(_mActivity, CONFIG_COW.PAY_SUCCESS_MSG, bean.data.paySuccessMessage);
                                SPUtils.put(_mActivity, CONFIG_COW.ANGENY_APPLY_HINT, bean.data.takeMoneyDesc);
                            }
                        }
                    }
                })
                .build()
                .post();

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

    }


    @Override
    public void onBannerChildClick(int tag, BannerBean bean) {
        int type = bean.type;
        String value = bean.value;
        if (type == 0) {//表示id
            _mActivity.start(WebViewFragment.newInstance(value, CONFIG_COW.ARTICLE_URL + value, "文章详情", 2));
        } else if (type == 3) {
            _mActivity.start(WebViewFragment.newInstance("", bean.url, "", 1));
        }

    }

    /**
     * Part of VerbalTrickItemListener; item clicks reported here take no action.
     */
    @Override
    public void onItemChildClick(View view, int position, String title, String id) {

    }


}
