/*
 * Wraps a result whose body, under showapi_res_body, carries a message and a news list of title
 * and content pairs; it does not extend BaseBean.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class BirthdayBean implements Serializable {

    public BirthdayBody showapi_res_body;

    public static class BirthdayBody{
        public List<NewsList> newslist;
        public String msg;
    }

    public static class NewsList{
        public String title;
        public String content;
    }

}
