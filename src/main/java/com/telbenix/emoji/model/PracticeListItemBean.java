/*
 * One practice list article with id, type, date, title, text, picture and view count text, plus
 * int read, like and VIP flags.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class PracticeListItemBean implements Serializable {
    public String id;
    public String type;
    public String date;
    public String title;
    public String pageview;
    public String content;
    public String picUrl;
    public int read;
    public int like;
    public int showVip;
}

//    "title": "题目",["该篇文章id"]
//                "like": 1,//1赞;2未赞
//                "read": 0,//点赞数["浏览量"]
//                "showVip": 0,//1显示 0不显示
