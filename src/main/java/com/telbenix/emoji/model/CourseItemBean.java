/*
 * One row of a multi-type course list: ViewType, compared with the constants below, tells which
 * payload field is meant to be filled. Only bannerList starts non-null; every other field stays
 * null until set.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseItemBean implements Serializable{

    public List<BannerBean> bannerList = new ArrayList<>();
    public CourseSortItemBean courseSortItemBean;
    public HomeTitleItemBean courseTitleItemBean;
    public CourseGridItemBean courseGridItemBean;
    public VideoItemBean videoItemBean;
    public List<VideoItemBean> videoItemBeans;

    public static final int BANNER = 1;//Banner
    public static final int SORT_ITEM = 2;//主题选择
    public static final int TITLE_ITEM = 3;//功能列表标题 （理论课程  才子学堂）
    public static final int LIST_ITEM = 4;//文章列表 分享赚钱，入门
    public static final int GRID_NORMAL_ITEM = 5;//一行三个普通view 四大板块
    public static final int HORIZONTAL_ITEM = 6;//横向滑动列表 课程
    public static final int VIDEO_LIST_ITEM = 7;
    public static final int VIDEO_LIST_ITEM_HO = 8;


    /**
     * Defaults to 0, which matches none of the constants, until a caller assigns it.
     */
    public int ViewType;

}
