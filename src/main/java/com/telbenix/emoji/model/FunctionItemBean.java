/*
 * One row of a function list whose ViewType, set by the only constructor, picks banner, title bar
 * or grid; TopBar_Title and functionBeans stay null until set.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionItemBean implements Serializable {

    public List<FunctionBean> functionBeans;//一行三个normal
    public String TopBar_Title;
    public List<BannerBean> bannerList = new ArrayList<>();

    public FunctionItemBean(int mViewType) {
        this.ViewType = mViewType;
    }
    public int ViewType;
    public static final int BANNER = 1;//Banner
    public static final int TOPBAR = 2;//标题栏
    public static final int GRIDVIEW_ITEM = 3;//文字列表
}
