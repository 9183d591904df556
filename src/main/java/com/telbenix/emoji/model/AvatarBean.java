package com.telbenix.emoji.model;

/**
 * Generic over itself, so data holds a list of entries of this same type.
 */
public class AvatarBean extends GenericsBaseBean<AvatarBean> {
//    "id": "0326237471568689153",//头像id
//    "imageUrl": "icon_card39",//会员头像
//    "content": "牛头马面都想见我",//
    public String id;
    public String imageUrl;
    public String content;

}
