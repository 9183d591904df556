/*
 * One comment with date, commenter picture and name, text and an int member flag.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class CouserCommentItem implements Serializable {

    public String date;//评论日期
    public String userPic;//评论人头像
    public String userName;//评论人姓名
    public String content;//评论内容
    public int isVip;//评论人是否是会员的标志

}
