package com.telbenix.emoji.model;

import java.io.Serializable;

public class FMItemBean  implements Serializable {
//    "id ***
//            "title | 题目
//            "typeId | 主题分类id
//            "bannerUrl | guke 正式库为+1
//            "authors ???
//            "studyNum | 播放数
//            "excellence | 是否精品
//            "showVip 1
//            "likeStatus 1 已赞;2 未赞
    public String title;
    public String typeId;
    public String bannerUrl;
    public String author;
    /**
     * An int, unlike the string counts in several other beans.
     */
    public int studyNum;
    public int excellence;
    public int showVip;
    /**
     * 1 liked, 2 not liked; 0 means the field was absent and is neither.
     */
    public int likeStatus;
    public String id;
}
