package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class LoveMijiBean extends BaseBean {

    public List<LoveValuableItem> data;

    /**
     * A non-static inner class, so each item needs an enclosing LoveMijiBean.
     */
    public class LoveValuableItem implements Serializable {

        public String author;
        public String title;
        public String id;
        /**
         * The sample sends a number, but it is held as a String.
         */
        public String number;//数量
        public String date;
        public String wechat;
        public String thumbnail;
    }

}

//    "author": "",//作者
//            "title": "",//标题
//            "id": "",//情感资料id
//            "number": 2,//数量
//            "date": "",//时间
//            "wechat": "",//wechat
//            "thumbnail": ""//封面
