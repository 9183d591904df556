/*
 * One video list entry: title and picture, like count and state, VIP flag and the link to play.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class VideoItemBean implements Serializable {
    public String id;
    public String title;
    public String picUrl;
    public int like;//点赞数
    public int likeStatus;//用户赞状态;0 未赞;1 已赞
    public int showVip;//1 会员内容
    public String videoLink;
}
