package com.telbenix.emoji.model;

public class MemberListBean extends GenericsBaseBean<MemberListBean> {
    //    "id": "1",//会员id
//            "price": 0, //1.普通会员,2.导师会员
//    "remark": "是世界", //有限期限
//    "title": "体验会员",//会员价格
//    "content": "2",//会员信息
//    "indate": 2, //会员单位
//    "indateUnit": 1 //1.天 2.月 3.年

    public String id;
    public String remark;
    public String title;
    public String content;
    public int indate;
    /**
     * 1 day, 2 month, 3 year; the term is indate units, so indate 2 with unit 1 is two days.
     */
    public int indateUnit;
    /**
     * A double, unlike the string amounts elsewhere, so format it before display.
     */
    public double price;


}
