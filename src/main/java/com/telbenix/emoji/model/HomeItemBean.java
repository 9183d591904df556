/*
 * One row of the home list: ViewType, set by the only constructor, is returned from getItemType so
 * the multi-item adapter library can pick a layout per row. Only bannerList starts non-null; the
 * payload field for the row's type must be set separately.
 */
package com.telbenix.emoji.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeItemBean implements MultiItemEntity {

    public List<BannerBean> bannerList = new ArrayList<>();
    public HomeTitleItemBean titleItemBean;
    public HomeGridItemBean gridItemBean;
    public HomeListItemBean listItemBean;
    public LoveProblemTypeBean loveProblemTypeBean;
    public static final int BANNER = 1;//Banner
    public static final int TITLE_ITEM = 2;//功能列表
    public static final int LIST_ITEM = 3;//文字列表
    public static final int GRID_LARGE_ITEM = 4;//gridview 大图
    public static final int GRID_NORMAL_ITEM = 5;//gridview 2小图
    public static final int GRID_THREE_ITEM = 6;//横向大图
    public static final int QUESTION_TIME_ITEM = 7;//时事ITEM


    public HomeItemBean(int mViewType) {
        this.ViewType = mViewType;
    }

    public int ViewType;

    /**
     * Returns the constructor's value unchanged, for example new HomeItemBean(BANNER) reports 1.
     */
    @Override
    public int getItemType() {
        return ViewType;
    }

}
