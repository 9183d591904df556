/*
 * Shows a tabbed pager of case lists, with one page per category fetched from "case/classify". On
 * a 200 reply the categories are appended to mTabClassify. The tab mode and the more button are
 * then chosen by count, and fillPageInfo builds one SchoolPracticeFragment per category. The more
 * button opens a grid popup over the same list, and a pick moves both tabs and pager to that
 * index.
 */
package com.telbenix.emoji.fragment.article;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telbenix.emoji.R;
import com.telbenix.emoji.base.RainBowDelagate;
import com.telbenix.emoji.model.ClassifyBean;
import com.telbenix.emoji.model.TabClassifyBean;
import com.telbenix.emoji.widget.GridPopupWindow;
import com.jin.rainbow.net.RestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实践
 */

public class ArticleTeachFragment extends RainBowDelagate {


    private ImageView img_tab_more;
    private RelativeLayout lt_topbar;
    private PracticePageAdapter practicePageAdapter;
    /**
     * Page fragments, one per category, added in mTabClassify order, so page i belongs to category
     * i.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;


    /**
     * Categories in server order. The popup and the page adapter both receive this list, so an
     * index means the same category in each.
     */
    private List<ClassifyBean> mTabClassify=new ArrayList<>();
    public static ArticleTeachFragment newInstance() {
        Bundle args = new Bundle();
        ArticleTeachFragment fragment = new ArticleTeachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_practice;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The request starts before the views below are looked up, and its success callback uses
        // img_tab_more, tabLayout and viewPager.
        getClassifies();
        lt_topbar=rootView.findViewById(R.id.lt_topbar);
        setTopbar(rootView,"精选案例",true);
        tabLayout=rootView.findViewById(R.id.tab_layout);
        viewPager=rootView.findViewById(R.id.id_viewpager);
        img_tab_more=rootView.findViewById(R.id.img_tab_more);

        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               new GridPopupWindow(_mActivity, img_tab_more, "全部分类", mTabClassify, new GridPopupWindow.GridSelectedListener() {
                   @Override
                   public void Selected(ClassifyBean s, int position) {
                       // The popup position is the category index, which is also the tab and page
                       // index, so the strip is scrolled to it and the pager is switched to it.
                       tabLayout.setScrollPosition(position,0f,false);
                       viewPager.setCurrentItem(position);
                   }
               });
            }
        });
    }

    private void getClassifies(){
        RestClient.builder()
                .setUrl("case/classify")
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = (TabClassifyBean) new GSONUtil<>().JsonStrToObject(response, TabClassifyBean.class);
                        // A null parse or any code other than 200 leaves the list empty and builds
                        // no pages, and the error callback does nothing either.
                        if (bean != null && bean.code==200){
                            mTabClassify.addAll(bean.data);
                            // Six or more categories, e.g. 6, get scrollable tabs and a visible
                            // more button. Five or fewer are laid out as fixed tabs with the
                            // button gone.
                            if (mTabClassify.size()>5) {
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            }
                            else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                          fillPageInfo();

                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {

                    }
                })
                .build()
                .post();
    }


    private void fillPageInfo(){
        for (int i = 0; i < mTabClassify.size(); i++) {
            String type = mTabClassify.get(i).id;
            fragments.add(SchoolPracticeFragment.newInstance(type));
        }
        practicePageAdapter = new PracticePageAdapter(getChildFragmentManager(), fragments,mTabClassify);
        viewPager.setAdapter(practicePageAdapter);
        // This runs after setAdapter, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

    }






}
