/*
 * Article detail response with its fields set directly beside code and message rather than under a
 * data field.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class ArticleDetailBean extends BaseBean {

    public int collect;//1.已收藏，2.未收藏
    public String picUrl;
    public String date;
    public List<CouserCommentItem> comments;
    public String id;
}
