package com.telbenix.emoji.model;

import java.io.Serializable;

public class BannerBean implements Serializable {
    //    "type": 0,//1.普通文章，2.视频文章，3.会员课程，4.理论课程，5.情情话大数据正文，6FMtop分类，7.斩男术top分类，8.课程tab分类, 9.900例表情包分类, 10.资讯分类, 11.点击外链.
//    "value": "",//返回具体的主id、主题大分类id、课程类型id或者外链接
//    "url": "",
//    "picUrl": "",//首页推广banner
    public int type;
    /**
     * How to read value depends on type: it is an id for most types and a link for type 11.
     */
    public String value;
    public String url;
    public String picUrl;


}
