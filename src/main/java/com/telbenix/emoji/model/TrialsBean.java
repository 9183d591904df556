package com.telbenix.emoji.model;

import java.io.Serializable;

public class TrialsBean implements Serializable {
//    "id": "id",//Trials id
//            "title": "课程标题",//课程标题
//    "number": "购买人数",//购买人数
//    "bannerUrl": "bannerUrl",//课程图片
//    "showVip": 0 //1显示0不显示

    public String id;
    /**
     * 1 shows the mark and 0 hides it, so a missing field also hides it.
     */
    public int showVip;
    public String title;
    public String bannerUrl;
    public String number;

}
