package com.telbenix.emoji.model;

public class LoveProblemTypeBean extends GenericsBaseBean<LoveProblemTypeBean> {
    //"id": "2",//分类id
//                "remark": null,
//                "position": 2,//1.异性关注两性问题,2.同性关注的两性问题
//        "title": "职场恋情",//分类名称

    public String id;
    public String title;
    /**
     * 1 is opposite-sex interest and 2 same-sex; 0 means unset.
     */
    public int position;
    public String remark;

}
