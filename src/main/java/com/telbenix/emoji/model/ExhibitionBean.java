package com.telbenix.emoji.model;

public class ExhibitionBean extends GenericsBaseBean<ExhibitionBean> {
//    "id": "1",// 会员展台id
//            "imageUrl": "会员图片",
//            "content": "会员标题",
//            "imgUrl": ""

    public String id;
    public String imageUrl;
    public String content;
    /**
     * imageUrl and imgUrl are separate response keys and cannot be used in place of each other.
     */
    public String imgUrl;
}
