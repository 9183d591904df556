/*
 * Response envelope listing posts, each with author picture and name, id, text and a list of
 * picture links.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class EmojiCircleContentBean extends BaseBean {

    public List<Circle> data;
    public static class Circle{
//        "userPic": "头像",
//                "userName": "名称"
        public List<String> picList;
        public String userPic;
        public String userName;
        public String id;
        public String content;
    }

}
