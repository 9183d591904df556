package com.telbenix.emoji.model;

import java.util.List;

public class CousersDeatilListBean  extends BaseBean {


    public CousersDeatilBean data;

    /**
     * A non-static inner class, so each instance needs an enclosing CousersDeatilListBean.
     */
    public class CousersDeatilBean {
        //        "oldPrice": "原价",//原价
//                "excellence": 0,//1.精品，0无
//                "discountPrice": "折后价",//折后价
//                "content": "课程简介",//课程简介
//                "studyNum": "100",//学习
//                "bannerUrl": "bannerUrl",//课程图片
        public String oldPrice;
        /**
         * 1 is premium and 0 is none, but it is held as a String, so compare text, not numbers.
         */
        public String excellence;
        public String discountPrice;
        public String content;
        public String studyNum;
        public String bannerUrl;
//        "id": "id",
//                "typeId": "typeId,//课程类型id
//                "title": "课程标题",//课程标题
//                "buyStatus": 1,//是否购买.1已购买0未购,2.开通会员
//                "hierophant": "大师",//讲师
//        "catalogs": [
//        CouserCataLogsItem
//        ],
//        comments: [
//        CouserCommentItem
//        ]
        public List<CouserCataLogsItem> catalogs;
        /**
         * The catalog entries and comments use the shared item classes, so changes there affect
         * this detail view too.
         */
        public List<CouserCommentItem> comments;

        /**
         * 1 bought, 0 not bought, 2 needs membership; a missing value also reads as 0, the same as
         * not bought.
         */
        public int buyStatus;
        public String title;
        public String author;
        public String id;
        public String typeId;
        public String hierophant;

    }

}
