/*
 * Shows a search screen for chat phrases, with a text field, a fuzzy/exact mode toggle, a flow
 * layout of hot tags and a list of hot words, each of which can open VerbalTrickListFragment with
 * a query. Access is controlled by the strings mWords and mSwitch, which getVerbalTrickAuth
 * fetches from "rights/words/switch". While mWords is "0", exact search, tag taps and list taps
 * show a membership dialog instead of navigating. When mWords is "0" and mSwitch is "1", a second
 * request fills mVerbalTrickBean, which the dialog's purchase button passes to PayMoneyFragment. A
 * result of 300/200 from that screen fetches the rights again. Fuzzy search only needs a stored
 * token and non-empty text.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.RankingListAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.MemberListBean;
import com.telbenix.emoji.model.RankingItemBean;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireSearchListFragment extends RainBowDelagate implements View.OnClickListener {
    private RecyclerView recycler_view;
    /**
     * Static and public, so one value is shared by every instance; this class only reads it, and
     * it must be true for exact, list and tag taps to navigate.
     */
    public static boolean isActivate = true;
    private TextView tv_search, tv_fuzzy_search, tv_accurate_search;
    private EditText etSearch;   //查询名字的编辑文本
    private ImageView img_back, img_clear;
    private RankingListAdapter rankingListAdapter;
    private AutoFlowLayout autoFlowLayout;
    private String searchHistory = "";
    private List<RankingItemBean> rankingItemBeanList = new ArrayList<>();
    /**
     * First entry of the "rights/words/list" response, set only when mWords is "0" and mSwitch is
     * "1"; the dialog's cancel button reads its id, price and title.
     */
    private MemberListBean mVerbalTrickBean;
    /**
     * Both start at "0", so until the rights response arrives every gated action shows the
     * membership dialog.
     */
    private String mSwitch = "0";
    private String mWords = "0";

    /**
     * Built on the first gated tap that finds it null, then reused; its button visibility is fixed
     * from mWords and mSwitch as they were at build time.
     */
    private ConfirmDialog confirmDialog = null;//开通会员的确认弹窗
    /**
     * True by default, so the search button runs fuzzy search until the exact tab is tapped.
     */
    private Boolean isFuzzySearch = true;//切换精确和模糊查询状态

    public static FireSearchListFragment newInstance() {
        Bundle bundle = new Bundle();
        FireSearchListFragment f = new FireSearchListFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Source of the ranked list; getRankListData turns each word into one RankingItemBean.
     */
    private String[] hotSearchWord = {"开场白", "打压推位", "表情", "表白暗示", "社交软件签名"};
    /**
     * Tag words separated by exactly two spaces; initHotSearch splits on that, giving eight tags.
     */
    private String hotSearchTable = "开场白  幽默调侃  表情  朋友圈配文  互动游戏  真心话大冒险  社交软件签名  聊天惯例";

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick_ranking_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        autoFlowLayout = (AutoFlowLayout) view.findViewById(R.id.flt_explain);
        recycler_view = view.findViewById(R.id.recycler_view);
        img_back = view.findViewById(R.id.img_back);
        tv_search = view.findViewById(R.id.tv_search);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        tv_fuzzy_search = (TextView) view.findViewById(R.id.tv_fuzzy_search);
        tv_accurate_search = (TextView) view.findViewById(R.id.tv_accurate_search);
        tv_fuzzy_search.setOnClickListener(this);
        tv_accurate_search.setOnClickListener(this);
        img_back.setOnClickListener(this);
        // Runs after autoFlowLayout and etSearch are bound, because the tag views and their click
        // handlers use both.
        initHotSearch();

        LinearLayoutManager lm = new LinearLayoutManager(_mActivity);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(lm);

        TextView tvHotSearchNum = view.findViewById(R.id.tv_hotsearch_num);
        // The key is today's date plus "HotsearchNum", so each day reads a fresh key, and the
        // default 0 means no number has been stored for today.
        int hotSearchNum = (int) SPUtils.get(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "HotsearchNum", 0);
        if (hotSearchNum == 0) {
            // 每天生成一次随机的帮助人数
            hotSearchNum = (int) (Math.random() * 100000 + 100000);
            SPUtils.put(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "HotsearchNum", hotSearchNum);
        }
        // Html.fromHtml renders the number inside a coloured font tag within the sentence.
        tvHotSearchNum.setText(Html.fromHtml(new StringBuffer("已帮助")
                .append("<font color='#FF3D63'>").append(hotSearchNum).append("</font>")
                .append("</font>位用户解决聊天帮助，变成恋爱情话达人！")
                .toString()));

        // In exact mode the checks run in order: stored token, then mWords, then non-empty text,
        // then isActivate. Fuzzy mode skips the rights check and delegates.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFuzzySearch) {
                    if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""))) {
                        if (!mWords.equals("0")) {
                            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                                if (isActivate) {
                                    // The untrimmed text is sent as the query; trimming is used
                                    // only for the emptiness test. The field is cleared after
                                    // navigation.
                                    _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(), null, ""));
                                    etSearch.setText("");
                                }
                            } else {
                                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                            }
                        } else {
                            if (confirmDialog != null) {
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog();
                            }
                        }

                    } else {
                        // With no stored token, the login screen opens and a toast asks the user
                        // to log in.
                        _mActivity.start(UserLoginFragment.newInstance());
                        ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
                    }
                } else {
                    fuzzySearch();//模糊查找
                }
            }
        });
        // The adapter wraps the same list instance that getRankListData fills, so adding items and
        // notifying is enough to show them.
        rankingListAdapter = new RankingListAdapter(rankingItemBeanList);
        recycler_view.setAdapter(rankingListAdapter);
        // Must follow adapter creation, since getRankListData calls notifyDataSetChanged on it.
        getRankListData();
        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int itemId = view.getId();
                // Only clicks on the rlt_verbal_hot view act; the item comes from that view's tag,
                // and a null tag does nothing.
                if (itemId == R.id.rlt_verbal_hot) {
                    RankingItemBean rankingItemBean = (RankingItemBean) view.getTag();
                    if (rankingItemBean != null) {
                        // List taps check only mWords and isActivate, not the login token.
                        if (!mWords.equals("0")) {
                            if (isActivate) {
                                _mActivity.start(VerbalTrickListFragment.newInstance(rankingItemBean.name, null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            if (confirmDialog != null) {
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog();
                            }
                        }
                    }
                }

            }
        });
        // Runs last; until its response arrives, mWords and mSwitch keep their "0" defaults.
        getVerbalTrickAuth();//权限的获取
    }

    private void getRankListData() {
        for (int i = 0; i < hotSearchWord.length; i++) {
            RankingItemBean rankingItemBean = new RankingItemBean();
            rankingItemBean.name = hotSearchWord[i];
            // Entries at index 0 to 4 get searchHot 1 and later ones get 2; hotSearchWord holds
            // five words.
            if (i < 5) {
                rankingItemBean.searchHot = 1;
            } else {
                rankingItemBean.searchHot = 2;
            }
            rankingItemBeanList.add(rankingItemBean);
        }
        rankingListAdapter.notifyDataSetChanged();
    }

    /**
     * A GET request; mVerbalTrickBean is replaced only on code 200 with a non-empty data list,
     * otherwise it keeps its previous value, which starts as null.
     */
    private void getVerbalTrickRights() {
        RestClient.builder()
                .setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil gsonUtil = new GSONUtil();
                        MemberListBean baseBean = (MemberListBean) gsonUtil.JsonStrToObject(response, MemberListBean.class);
                        if (baseBean != null) {
                            if (baseBean.code == 200 && baseBean.data != null && baseBean.data.size() > 0) {
                                mVerbalTrickBean = baseBean.data.get(0);
                            }
                        }
                    }
                })
                .build().get();
    }

    /**
     * 创建开通会员的dialog
     */
    private void getVipDialog() {
        // The confirm button opens OpenMemberFragment. The cancel button starts PayMoneyFragment
        // for a result with request code 300, which onFragmentResult watches for.
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                _mActivity.start(OpenMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {
                startForResult(PayMoneyFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 300);

            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_ConfirmText("会员充值");
        // getVipDialog is only reached while mWords is "0", so the purchase button is hidden
        // exactly when mSwitch is "0", meaning no purchasable item was requested.
        if (mWords.equals("0") && mSwitch.equals("0")) {
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }
        confirmDialog.setBtnTextBold();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Rights are fetched again only when request code 300 comes back with result 200.
        if (requestCode == 300 && resultCode == 200) {
            getVerbalTrickAuth();
        }
    }

    /**
     * Posts the stored token with a loading view, then reads "words" and "switch" from the
     * response's data object as strings. The item request is chained only for the words "0",
     * switch "1" case.
     */
    private void getVerbalTrickAuth() {

        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
                        JsonObject data = jsonObject.getAsJsonObject("data");
                        mWords = data.get("words").getAsString();
                        mSwitch = data.get("switch").getAsString();
                        if (mWords.equals("0") && mSwitch.equals("1")) {
                            getVerbalTrickRights();
                        }
                    }
                })
                .build().post();
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment. Each tab sets the mode and swaps the highlighted background
        // before searching.
        int id = v.getId();
        if (id == R.id.img_back) {
            pop();
        } else if (id == R.id.tv_fuzzy_search) {//模糊搜索
            isFuzzySearch = true;
            tv_fuzzy_search.setBackgroundResource(R.drawable.bg_corner_white);
            tv_accurate_search.setBackgroundResource(R.color.transparent);
            // Choosing fuzzy mode searches right away with the current text; empty text just shows
            // the prompt toast.
            fuzzySearch();
        } else if (id == R.id.tv_accurate_search) {//精确搜索
            isFuzzySearch = false;
            tv_fuzzy_search.setBackgroundResource(R.color.transparent);
            tv_accurate_search.setBackgroundResource(R.drawable.bg_corner_white);
            // Same check sequence as the search button in exact mode, run as soon as the exact tab
            // is chosen.
            if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""))) {
                if (!mWords.equals("0")) {
                    if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        if (isActivate) {
                            _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(), null, ""));
                            etSearch.setText("");
                        }
                    } else {
                        ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                    }
                } else {
                    if (confirmDialog != null) {
                        confirmDialog.dialogShow();
                    } else {
                        getVipDialog();
                    }
                }

            } else {
                _mActivity.start(UserLoginFragment.newInstance());
                ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
            }
        }
    }

    /**
     * 模糊查找
     */
    private void fuzzySearch() {
        SkipVerbalTrickListFragment();
    }

    /**
     * 跳转到话术列表
     */
    private void SkipVerbalTrickListFragment() {
        // The fuzzy path checks only the token and non-empty text; mWords and isActivate play no
        // part here.
        if (!TextUtils.isEmpty((String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, ""))) {
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(), null, ""));
                etSearch.setText("");
            } else {
                ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
            }
        } else {
            _mActivity.start(UserLoginFragment.newInstance());
            ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
        }
    }

    private void initHotSearch() {
        // split takes a regex, and "  " matches exactly two spaces, so "开场白  幽默调侃" yields two
        // tags.
        final String[] hotWords = hotSearchTable.split("  ");

        // FlowAdapter asks for one view per position; each is inflated fresh with no parent and
        // styled as a gray tag.
        autoFlowLayout.setAdapter(new FlowAdapter(Arrays.asList(hotWords)) {
            @Override
            public View getView(final int position) {
                View view = _mActivity.getLayoutInflater().inflate(R.layout.layout_text_item, null);
                TextView tvAttrTag = (TextView) view.findViewById(R.id.tv_search_item);
                tvAttrTag.setText(hotWords[position]);
                tvAttrTag.setBackgroundResource(R.drawable.bg_solid_corner_gray);
                tvAttrTag.setTextColor(_mActivity.getResources().getColor(R.color.bg_black));
                tvAttrTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag tap uses the tag's own text as the query, gated like list taps by
                        // mWords and isActivate only.
                        if (!mWords.equals("0")) {
                            if (isActivate) {
                                _mActivity.start(VerbalTrickListFragment.newInstance(tvAttrTag.getText().toString(), null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            if (confirmDialog != null) {
                                confirmDialog.dialogShow();
                            } else {
                                getVipDialog();
                            }
                        }
                    }
                });
                return view;
            }
        });
    }
}
