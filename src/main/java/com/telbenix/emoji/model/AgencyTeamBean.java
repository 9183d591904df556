/*
 * Response envelope whose data lists team members, each with profile, join times, commission
 * figures and today and yesterday new-member counts split into bought and not bought.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class AgencyTeamBean extends BaseBean {

    public List<AgencyTeam> data;
    public static class AgencyTeam {
        /**
         * Starts as an empty string instead of null, unlike every other String field in this
         * class.
         */
        public String money="";//下级分销商会分成的钱
        public int agency;//1.普通代理,2.区域代理
        public String portraitUrl;//分销员头像
        public String name;//分销员昵称
        public String createTimeStr;//分销员加入时间
        public String hasTopTimeStr;//上级加入时间
        public String agencyMoney;//佣金
        public String topMoney;//下级佣金
        public String proportion;//当前佣金比例
        /**
         * The total counts are strings while the bought and not-bought splits are ints, so adding
         * them together needs parsing first.
         */
        public String yesterdayMemberCount;//昨日新增会员数
        public int yesterdayBuyMemberCount;//昨日新增会员数(已购买)
        public String yesterdayMoney;//昨天入账
        public String todayMemberCount;//今日新增会员数
        public int todayBuyMemberCount;//今日新增会员数(已购买)
        public int yesterdayNotBuyMemberCount;//昨日新增会员数(未购买)
        public int todayNotBuyMemberCount;//今日新增会员数(未购买)
        public String id;//分销员id
    }
}
