/*
 * Response envelope listing cash withdrawal records: amount, creation time, payment image link and
 * review status.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class CashRecordBean extends BaseBean {

    public List<CashRecoed> data;

    public static class CashRecoed{
//        "money": "1",//申请金额
//        "createTimeStr": "1",//创建时间
//        "applyStatus": 1,//审核状态(1.初审中,2.已被打款,3.打款失败)
//        "applyStatusStr": "1",//初审中
//        "payCertificateUrl": "1"//打款图片
        public String money;
        public String createTimeStr;
        /**
         * Numeric review status; applyStatusStr carries its text form, so either can be shown
         * without a local lookup table.
         */
        public int applyStatus;
        public String applyStatusStr;
        public String payCertificateUrl;
    }
}
