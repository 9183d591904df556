/*
 * Fetches signature categories from personSign/types and builds one PersonSignListFragment page
 * per category, each given only that category's id. The pager and tabs are set up only inside the
 * success callback, in fillPageInfo, so they stay empty until a code 200 response arrives.
 * mTabClassify is handed both to SignPageAdapter and to the grid popup. Because of this, an index
 * picked in the popup is also a tab and page index.
 */
package com.telbenix.emoji.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.adapter.SignPageAdapter;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.model.ClassifyBean;
import com.telbenix.emoji.model.TabClassifyBean;
import com.telbenix.emoji.widget.GridPopupWindow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名 Fragment
 */

public class PersonSignFragment extends RainBowDelagate {
    /**
     * fragments and mTabClassify are filled in step by fillPageInfo, so fragments.get(i) shows the
     * category at mTabClassify.get(i).
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SignPageAdapter practicePageAdapter;
    private ImageView img_tab_more;
    private List<ClassifyBean> mTabClassify = new ArrayList<>();
    private RelativeLayout lt_topbar;

    public static PersonSignFragment newInstance() {
        Bundle args = new Bundle();
        PersonSignFragment fragment = new PersonSignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }

    /**
     * 初始化view的各控件
     */
    @Override
    public void onBindView(Bundle savedInstanceState , View rootView) {
        getClassifies();
        lt_topbar = (RelativeLayout) rootView.findViewById(R.id.lt_topbar);
        setTopbar(rootView, "最美签名", true);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.id_viewpager);
        img_tab_more = (ImageView) rootView.findViewById(R.id.img_tab_more);

        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup lists the same mTabClassify the pager was built from. The selected
                // index therefore moves the tab indicator with setScrollPosition and switches the
                // page with setCurrentItem to the same category.
                new GridPopupWindow(_mActivity, img_tab_more, "全部分类", mTabClassify, new GridPopupWindow.GridSelectedListener() {
                    @Override
                    public void Selected(ClassifyBean typeBean, int index) {
                        tabLayout.setScrollPosition(index, 0, false);
                        viewPager.setCurrentItem(index);
                    }
                });
            }
        });
    }

    /**
     * 获取分类
     */
    private void getClassifies() {
        // The request sends no parameters. On success the list is filled, the tab mode is chosen
        // and the pages are built, in that order.
        RestClient.builder()
                .setUrl("personSign/types")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean dataBean = new GSONUtil<TabClassifyBean>()
                                .JsonStrToObject(response, TabClassifyBean.class);
                        if (dataBean != null && dataBean.code == 200) {
                            mTabClassify.addAll(dataBean.data);
                            // More than five categories, for example six, switches the tabs to
                            // scrollable and shows the more button that opens the grid popup. Five
                            // or fewer are laid out as fixed tabs and the button is hidden.
                            if (mTabClassify.size() > 5) {
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            } else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                            fillPageInfo();
                        }
                    }
                })
                .error(new IError() {
                    // A server-side error shows the returned message, while a failed request shows
                    // a generic load-failed toast. Neither path builds any pages.
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtil.showShort(_mActivity, "加载失败");
                    }
                })
                .build().post();
    }

    /**
     * One page is created per category in list order. setupWithViewPager then builds the tabs from
     * the adapter's pages, which is why the adapter must be set on viewPager first.
     */
    private void fillPageInfo() {
        //传递数据
        for (int i = 0;i<mTabClassify.size();i++) {
            fragments.add(PersonSignListFragment.newInstance(mTabClassify.get(i).id));
        }
        practicePageAdapter = new SignPageAdapter(getChildFragmentManager(), fragments, mTabClassify);
        viewPager.setAdapter(practicePageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
