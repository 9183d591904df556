/*
 * Lists the groups that word/search returns for one keyword or one category. The list starts with
 * a header row, a search row carrying the keyword when keyWord is non-empty and a category row
 * otherwise, then one row per group, plus an empty-state row when there are none. Loads run on
 * lazy init, on pull-to-refresh and on the header's fuzzy search; the accurate search first needs
 * a saved token and a words right other than "0" from rights/words/switch. keyWord is the state
 * every reload sends, and the member dialog is built once, then reused by the accurate search and
 * the adapter's child click callback.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.VerbalTrickListAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.model.VerbalTrickListItemBean;
import com.telbenix.emoji.model.VerbalTrickListPageBean;
import com.telbenix.emoji.utils.SPUtils;
import com.telbenix.emoji.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 话术列表: the groups word/search answers for a word (search row on top) or a category (category row on top).
 */
public class VerbalTrickListFragment extends RainBowDelagate {

    private SwipeRefreshLayout refreshLayout;
    private VerbalTrickListAdapter adapter;
    /**
     * Handed to the adapter once, then cleared and refilled in place, so the adapter and this
     * field share one list.
     */
    private List<VerbalTrickListItemBean> items = new ArrayList<>();
    /**
     * Both come from the arguments; typeId never changes, while keyWord is replaced by each search
     * and then sent by every later reload, pull-to-refresh included.
     */
    private String keyWord, typeId;
    private ConfirmDialog confirmDialog = null;//开通会员的确认弹窗

    /**
     * keyWord for a search, typeId for a category (the other one null); title goes to the top bar.
     */
    public static VerbalTrickListFragment newInstance(String keyWord, String typeId, String title) {
        // The arguments go into a Bundle so onBindView reads them back, also after the fragment is
        // recreated.
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);
        bundle.putString("typeId", typeId);
        bundle.putString("title", title);
        VerbalTrickListFragment fragment = new VerbalTrickListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        keyWord = getArguments().getString("keyWord");
        typeId = getArguments().getString("typeId");
        String title = getArguments().getString("title");
        // An empty title falls back to the keyword: newInstance("hi", null, null) puts "hi" in the
        // top bar.
        setTopbar(rootView, TextUtils.isEmpty(title) ? keyWord : title);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.id_swipefresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VerbalTrickListAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                int id = view.getId();
                // Relies on the pressed view carrying its partner button as its plain tag and the
                // search EditText under the searchEditText key.
                if (id == R.id.tv_fuzzy_search || id == R.id.tv_accurate_search) {
                    // The pressed button takes the selected background, its partner (plain tag) the plain one.
                    view.setBackgroundResource(R.drawable.bg_corner_white);
                    ((View) view.getTag()).setBackgroundResource(R.color.transparent);
                    EditText editText = (EditText) view.getTag(R.id.searchEditText);
                    // The highlight has already switched when an empty input stops here with a
                    // toast and no request.
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
                        return;
                    }
                    // Accurate search leaves keyWord alone here; accurateSearch sets it only once
                    // the rights check allows it.
                    if (id == R.id.tv_accurate_search) {
                        accurateSearch(editText.getText().toString());
                        return;
                    }
                    // Fuzzy search stores the untrimmed text and reloads at once with no rights
                    // check.
                    keyWord = editText.getText().toString();
                    getVerbalTrickList();
                }
            }
        });
        adapter.setClickChildListener(new VerbalTrickListAdapter.onClickChildListener() {
            @Override
            public void onClickChild(int look) {
                // look is not read; each child click shows the member dialog, building it on first
                // use.
                if (confirmDialog != null) {
                    confirmDialog.dialogShow();
                } else {
                    getVipDialog();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getVerbalTrickList();
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for lazy init instead of running in onBindView.
        getVerbalTrickList();
    }

    private void getVerbalTrickList() {
        // The token is "" when not logged in and is sent anyway, next to keyWord and typeId,
        // either of which may be null.
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        RestClient.builder()
                .setUrl("word/search")
                .setParams("keyWord", keyWord)
                .setParams("typeId", typeId)
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner stops on every success callback, before the answer is
                        // parsed.
                        refreshLayout.setRefreshing(false);
                        VerbalTrickListPageBean bean = new GSONUtil<VerbalTrickListPageBean>().JsonStrToObject(response, VerbalTrickListPageBean.class);
                        // On a parse failure or a non-200 code the old rows stay on screen and
                        // only a toast appears.
                        if (bean == null || bean.code != 200) {
                            ToastUtil.showShort(_mActivity, bean != null ? bean.message : "加载失败");
                            return;
                        }
                        items.clear();
                        // A search (keyWord) gets the search row holding the word, a category the category row.
                        VerbalTrickListItemBean top = new VerbalTrickListItemBean();
                        if (!TextUtils.isEmpty(keyWord)) {
                            top.ViewType = VerbalTrickListItemBean.SEARCH_ITEM;
                            top.keyWord = keyWord;
                        } else {
                            top.ViewType = VerbalTrickListItemBean.SEARCH_TYPE_ITEM;
                        }
                        items.add(top);
                        for (VerbalTrickListPageBean group : bean.data) {
                            VerbalTrickListItemBean item = new VerbalTrickListItemBean();
                            item.ViewType = VerbalTrickListItemBean.LIST_ITEM;
                            item.verbalTrickListPageBean = group;
                            items.add(item);
                        }
                        // Size 1 means only the header was added: zero groups give [header,
                        // empty], three groups give four rows and no empty row.
                        if (items.size() == 1) {
                            VerbalTrickListItemBean empty = new VerbalTrickListItemBean();
                            empty.ViewType = VerbalTrickListItemBean.EMPTY_ITEM;
                            items.add(empty);
                        }
                        adapter.setNewData(items);
                    }
                })
                .build()
                .post();
    }

    /**
     * 精确搜索 passes the search page's gates: the login page without a token, the member dialog
     * while rights/words/switch answers words "0"; then the word is searched.
     */
    private void accurateSearch(final String word) {
        String token = (String) SPUtils.get(_mActivity, CONFIG_COW.TOKEN, "");
        // Without a token no request is made: the login page opens and a toast explains why.
        if (TextUtils.isEmpty(token)) {
            _mActivity.start(UserLoginFragment.newInstance());
            ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
            return;
        }
        RestClient.builder()
                .setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonObject data = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
                        // Any words value other than "0", for example "1", runs the search; "0"
                        // shows the member dialog and leaves keyWord and the list unchanged.
                        if (!data.get("words").getAsString().equals("0")) {
                            keyWord = word;
                            getVerbalTrickList();
                        } else if (confirmDialog != null) {
                            confirmDialog.dialogShow();
                        } else {
                            getVipDialog();
                        }
                    }
                })
                .build().post();
    }

    /**
     * 创建开通会员的dialog (shown on construction, then reused)
     */
    private void getVipDialog() {
        // Kept in the field so later taps call dialogShow on this instance instead of building
        // another; confirming opens OpenMemberFragment and cancelling does nothing.
        confirmDialog = new ConfirmDialog(_mActivity, "开通会员即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                _mActivity.start(OpenMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {
            }
        }, "");
        // Both buttons are blue, the confirm button reads 会员充值 and the button text is bold.
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_ConfirmText("会员充值");
        confirmDialog.setBtnTextBold();
    }
}
