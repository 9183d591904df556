/*
 * Result whose showapi_res_body holds a star name and one CommonData for each of five periods:
 * day, tomorrow, week, month and year. CommonData mixes int star scores with text fields.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class StartBean implements Serializable {


    public StartBody showapi_res_body;

    public static class StartBody {
        public String star;
        public CommonData day;
        public CommonData tomorrow;
        public CommonData week;
        public CommonData month;
        public CommonData year;
    }

    /**
     * Shared by all five periods, so fields such as week_notice or day_notice may be null for a
     * period that does not carry them.
     */
    public static class CommonData {
        public int summary_star;
        public int money_star;
        public int work_star;
        public int love_star;
        public String day_notice;
        public String month_weakness;
        public String grxz;
        public String lucky_color;
        public String lucky_time;
        public String work_txt;
        public String lucky_direction;
        public String general_txt;
        public String lucky_num;
        public String xrxz;
        public String week_notice;
        public String love_txt;
        public String health_txt;
        public String money_txt;
        public String oneword;
    }

}
