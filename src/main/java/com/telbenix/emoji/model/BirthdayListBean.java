/*
 * Response envelope listing saved birthdays, each with id, friend name, birthday as text and
 * character info.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class BirthdayListBean extends BaseBean {

    public List<Birthday> data;


    public static class Birthday{
//        "id": "1",//分销员id
//        "friendName": "自己",//姓名
//        "birthdayStr": "2019-09-09",//生日
//        "characterInfo": "性格"//性格信息
        public String id;
        public String friendName;
        /**
         * Kept as text; nothing here parses it into a date.
         */
        public String birthdayStr;
        public String characterInfo;
    }
}
