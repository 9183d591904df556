/*
 * Shows the emoji home screen as one vertical list fetched once from the server. Each successful
 * response adds a search row and an emoji-types row, then one row per item in the response. Taps
 * are routed through two listeners: the adapter's child-click listener opens the search list, and
 * the HomeEmojiAdapter callbacks open a category list or an article page.
 */
package com.telbenix.emoji.fragment.emoji;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.HomeEmojiAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.cst.CONFIG_COW;
import com.telbenix.emoji.fragment.FireSearchListFragment;
import com.telbenix.emoji.fragment.VerbalTrickListFragment;
import com.telbenix.emoji.fragment.WebViewFragment;
import com.telbenix.emoji.model.BannerBean;
import com.telbenix.emoji.model.EmojiHomeListBean;
import com.telbenix.emoji.model.LoveTalkItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EmojiHomeFragment extends RainBowDelagate implements HomeEmojiAdapter.VerbalTrickItemListener {


    private RecyclerView recyclerView;
    private HomeEmojiAdapter verbalTrickAdapter;
    private SwipeRefreshLayout verbal_refresh;
    /**
     * This list is handed to the adapter in init, and the fetch appends rows to it rather than
     * replacing it.
     */
    private List<LoveTalkItemBean> loveTalkItemBeans=new ArrayList<>();
    public EmojiHomeFragment() {
    }

    public static EmojiHomeFragment newInstance() {
        Bundle args = new Bundle();
        EmojiHomeFragment fragment = new EmojiHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_home_verbal_trick;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
       init(view);
    }

    private void init(View view) {
        setTopbar(view,"表情",false);
        recyclerView=view.findViewById(R.id.recyclerView);
        verbal_refresh=view.findViewById(R.id.verbal_refresh);
        // Pull-to-refresh is turned off, so the only load is the one started from init.
        verbal_refresh.setEnabled(false);
        LinearLayoutManager manager=new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);/*垂直布局*/
        recyclerView.setLayoutManager(manager);//给RecycleView加载布局
        verbalTrickAdapter=new HomeEmojiAdapter(_mActivity,loveTalkItemBeans);
        verbalTrickAdapter.setVerbalTrickItemListener(this);
        recyclerView.setAdapter(verbalTrickAdapter);
        getVerbalTrickData();



        // Every child click on a row opens the search list, whatever its position.
        verbalTrickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                _mActivity.start(FireSearchListFragment.newInstance());
            }
        });



    }

    /**
     * Posts the stored banner version number and rebuilds the rows from the reply.
     */
    private void getVerbalTrickData() {
        RestClient.builder()
                .setUrl("couplesPic/index")
                .setParams("bannelVersionNum", CONFIG_COW.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        EmojiHomeListBean listBean = new GSONUtil<EmojiHomeListBean>().JsonStrToObject(response, EmojiHomeListBean.class);
                        // A null parse result or a code other than 200 leaves the list as it was,
                        // with no message to the user.
                        if (listBean!=null){
                            if (listBean.code==200) {
                                // The two header rows carry only their view type, while each list
                                // row also carries one data item. Three data items, for example,
                                // give five rows.
                                LoveTalkItemBean home=new LoveTalkItemBean();
                                home.ViewType=LoveTalkItemBean.SEARCH_ITEM;
                                loveTalkItemBeans.add(home);
                                LoveTalkItemBean banner=new LoveTalkItemBean();
                                banner.ViewType=LoveTalkItemBean.EMOJI_TYPES;
                                loveTalkItemBeans.add(banner);
                                for (int i = 0;i < listBean.data.size(); i++) {
                                    LoveTalkItemBean talkItemBean=new LoveTalkItemBean();
                                    talkItemBean.ViewType=LoveTalkItemBean.LIST_ITEM;
                                    talkItemBean.emojiHome=listBean.data.get(i);
                                    loveTalkItemBeans.add(talkItemBean);
                                }
                                verbalTrickAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).error(new IError() {
            // Only transport errors reach this point, and they are shown as a short toast.
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity,msg);

            }
        }).build().post();
    }

    /**
     * Opens the category list with a null first argument, passing the tapped row's title and url.
     */
    @Override
    public void onItemChildClick(View view, int position,String title,String url) {
           _mActivity.start(VerbalTrickListFragment.newInstance(null,title,url));
  
    }

    @Override
    public void onBannerChildClick(int position, BannerBean data) {
        _mActivity.start(WebViewFragment.newInstance(data.value,CONFIG_COW.ARTICLE_URL+data.value,"内容详情", 2));
    }




    /**
     * Adds nothing beyond the superclass.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

    }
}
