/*
 * Builds the tabbed video screen. One request to video/classify fetches the categories; on success
 * it makes one VideoFragment per category, paged by a ViewPager tied to a TabLayout. With five or
 * more categories the tabs scroll and a button appears that opens a grid popup of all categories.
 * Choosing one there moves both the tab strip and the pager to that index. A failed or non-200
 * reply leaves the screen with no tabs.
 */
package com.telbenix.emoji.fragment.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.fragment.article.PracticePageAdapter;
import com.telbenix.emoji.model.ClassifyBean;
import com.telbenix.emoji.model.TabClassifyBean;
import com.telbenix.emoji.widget.GridPopupWindow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeFragment extends RainBowDelagate {

    /**
     * Pages are added in the same order as mTabClassify, so index i in both lists is the same
     * category; the popup relies on this, using one index for tab and page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private List<ClassifyBean> mTabClassify = new ArrayList<>();
    private PracticePageAdapter practicePageAdapter;
    private ViewPager viewPager;
    private ImageView img_tab_more;

    public static VideoHomeFragment newInstance() {
        Bundle bundle = new Bundle();
        VideoHomeFragment fragment = new VideoHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The request goes out before the views below are looked up, and its success handler uses
        // tabLayout, viewPager and img_tab_more.
        getClassifies();
        setTopbar(rootView, "精选视频");
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.id_viewpager);
        img_tab_more = rootView.findViewById(R.id.img_tab_more);

        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets mTabClassify itself, so the popup lists whatever categories have arrived,
                // and none before the reply.
                new GridPopupWindow(_mActivity, img_tab_more, "全部分类" ,mTabClassify, new GridPopupWindow.GridSelectedListener() {
                    @Override
                    public void Selected(ClassifyBean classify, int postion) {
                        // Choosing index 3 scrolls the strip to tab 3 and shows page 3, the same
                        // category in both.
                        tabLayout.setScrollPosition(postion, 0f, false);
                        viewPager.setCurrentItem(postion);
                    }
                });
            }
        });
    }

    private void getClassifies() {

        RestClient.builder()
                .setUrl("video/classify")
                .setLoadingView(_mActivity)

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean classifyBean = new GSONUtil<TabClassifyBean>()
                                .JsonStrToObject(response, TabClassifyBean.class);

                        if (classifyBean != null && classifyBean.code == 200) {

                            mTabClassify.addAll(classifyBean.data);

                            // With 6 categories the tabs scroll and the button shows; with 4 they
                            // are fixed, sharing the width, and the button is hidden.
                            if (mTabClassify.size() >= 5){
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            }else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }

                            fillPageInfo();
                        }
                    }
                })
                .error(new IError() {
                    // Errors are ignored: no tabs are built and no message is shown.
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build()
                .post();

    }

    private void fillPageInfo() {

        for (int i = 0; i < mTabClassify.size(); i++) {
            // Each category's id becomes that page's type, which VideoFragment sends as typeId.
            fragments.add(VideoFragment.newInstance(mTabClassify.get(i).id));
        }

        practicePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments, mTabClassify);

        viewPager.setAdapter(practicePageAdapter);
        // Called after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
