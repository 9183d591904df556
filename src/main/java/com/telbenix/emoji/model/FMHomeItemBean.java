/*
 * One row of an FM home list; the constructor fixes ViewType as BANNER, VOICE_LIST_ITEM or
 * GRIDVIEW_ITEM, and only bannerList starts non-null.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMHomeItemBean implements Serializable {

    public FMTypesBean fmTypesBean;
    public List<BannerBean> bannerList = new ArrayList<>();
    public List<FMItemBean> fmItemBeans;
    public static final int BANNER = 1;//Banner
    public static final int VOICE_LIST_ITEM = 2;//文字列表
    public static final int GRIDVIEW_ITEM = 3;//gridview

    /**
     * The only constructor, so every instance must be given a view type.
     */
    public FMHomeItemBean(int mViewType) {
        this.ViewType = mViewType;
    }

    public int ViewType;
}
