package com.telbenix.emoji.model;

import java.util.List;

public class FMListBean extends BaseBean {

    /**
     * Each entry is an FMItemBean; per the sample below, showVip is 1 to show the mark and 0 to
     * hide it.
     */
    public List<FMItemBean> data;
}
//    "title": "题目",["该篇文章id"]
//                "likeStatus": 1,//1.赞;2.未赞
//                "studyNum": 0,//点赞数["浏览量"]
//                "excellence": 0,//1.精品，0非精品
//                "showVip": 0,//1.显示 0.不显示，通过这个字段判断会出馆上边的标
//                "typeId": "3357048951697461249"//fm分类id ???主题分类
