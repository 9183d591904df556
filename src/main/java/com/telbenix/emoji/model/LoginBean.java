package com.telbenix.emoji.model;

public class LoginBean extends BaseBean {

    public LoginParamsBean data;

    public class LoginParamsBean {

        public String mobile;//手机号码
        public String moneyPicUrl;//收款码url
        public String name;//昵称
        public String portraitUrl;//头像
        /**
         * 1 is yes and 0 is no, so a missing field also reads as no.
         */
        public int vip;//是否是vip.1是，0否
        /**
         * Uses -1, not 0, for no; 0 means the field was missing.
         */
        public int agency;//是否是分销员1是，-1否
        public String id;//id
        public int sex;//性别.1男,2女
        public String vipTime;//vip过期时间
        public String token;//token
        /**
         * The binding flags are ints; 0 is also the value when a flag is absent.
         */
        public int isMobileBinding;//是否绑定手机
        public int isWeiXinBinding;//是否绑定微信
        public int isQqBinding;//是否绑定qq
        public String agencyCode;//邀请码
    }
}
