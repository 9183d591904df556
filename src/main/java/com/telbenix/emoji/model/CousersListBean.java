package com.telbenix.emoji.model;

public class CousersListBean extends GenericsBaseBean<CousersListBean> {
//    "id": "id",
//            "typeId": "typeId,//课程类型id
//    "title": "课程标题",//课程标题
//    "buyStatus": 1,//是否购买.1已购买0未购,2.开通会员
//    "hierophant": "大师",//讲师
//    "oldPrice": "原价",//原价
//    "excellence": 0,//1.精品，0无
//    "discountPrice": "折后价",//折后价
//    "content": "课程简介",//课程简介
//    "studyNum": "100",//学习
//    "bannerUrl": "bannerUrl"//课程图片

    public String id;
    public String typeId;
    public String title;
    /**
     * The same codes as the detail bean: 0 stands for both not bought and a missing field.
     */
    public int buyStatus;
    public String hierophant;
    public String oldPrice;
    /**
     * Held as a String even though the sample sends 0, so comparisons must use text.
     */
    public String excellence;
    public String discountPrice;
    public String content;
    public String studyNum;
    public String bannerUrl;
    public String author;

}
