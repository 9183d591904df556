/*
 * Response envelope whose data holds one agency summary: member counts and income figures, most of
 * them carried as strings rather than numbers.
 */
package com.telbenix.emoji.model;

public class AgencyBean extends BaseBean {

    public Agency data;
    public static class Agency{
        public String totalMemberNum;// ": "1",//总会员数
        public String dayBuyMemberNum;// ": "1",//当日新分销会员
        public String dayNotBuyMemberNum;// ": "1",//当天新注册会员(返回结果含当日新分销会员)
        public String dayMemberNum;// ": "1",//当天活跃会员(返回结果含当日新分销会员)
        public String yesterdayMemberNum;// ": "1",//昨日活跃会员(返回结果含当日新分销会员)
        /**
         * This total and the next are int, so they default to 0, while the String counts above
         * default to null.
         */
        public int totalBuyMemberNum;// ": 1,//已分销会员总数
        public int totalNotBuyMemberNum;// ": 1,//分销未购会员总数
        public String dayMoney;// ": "1",//当日入账
        public String monthMoney;// ": "1",//当月入账
        public String totalMonthMoney;// ": "1",//自己总收入
        public String lastMonthMoney;// ": "1",//上月入账
        public String cashMoney;// ": "1",//可提现金额
    }
}
