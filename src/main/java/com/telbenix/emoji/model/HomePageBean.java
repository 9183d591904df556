package com.telbenix.emoji.model;

import java.util.List;

/**
 * status:
 * 200，请求成功
 * 500，服务器异常
 * 302，登录认证失败
 * 10000,参数不合法
 * data：json对象（根据status的状态值确定是否有值）
 * message：错误描述
 */
public class HomePageBean extends BaseBean {


    /**
     * Check code first: per the header, data is present only for some status values.
     */
    public HomeBean data;

    /**
     * Non-static inner classes, so their instances need an enclosing HomePageBean.
     */
    public class HomeBean {
        public List<HomeListItemBean> articleExcellences;
        public List<BannerBean> banners;
        public LinkInfo linkInfo;//用在去申请代理
        public VersionBean version;
        public String paySuccessMessage;
        public WordInfo wordInfo;
        public String takeMoneyDesc;//传递给我的烦恼每次弹出五个的时间
        public List<HomeListItemBean> videos;
        /**
         * FM categories, each carrying its own list of FM items.
         */
        public List<FMTypesBean> types;//FM top
        public List<FMItemBean> excellenceFms;//精品FM
        public List<FMItemBean> recommendFms;//FM列表
        public List<HomeListItemBean> excellences;//文章精品
        public List<HomeListItemBean> cases;//成功案例
        public List<TrialsBean> trials;//试听课程
    }


    /**
     * The same shape as IndexBean.WordInfo, but a separate type, so values cannot be assigned
     * between them.
     */
    public class WordInfo {
        public List<BannerBean> banners;//数据结构见字段说明
        public List<VerbalTrickPageBean.VerbalTrickCategorys> categorys;//数据结构见字段说明
    }

    /**
     * A separate type from IndexBean.LinkInfo, even though its one field is the same.
     */
    public class LinkInfo {
        public String linkWechat;
    }
}
//"articleExcellences": [
// {
//        未收藏
//"question": 0,//本文章问题数
//"like": 0,//点赞数
//"id": "70",
//"title": "“其实每一段关系的结束都与「时机」有关”",
//"excellence": 0,//1.精品，0非精品
//"date": "2019-01-11",//时间
//"imgUrl": "",
//"like_status": 0 // 用户赞状态;0 未赞;1 已赞
//"typeId": "1",//主题分类id[100:日常维护;102:分手复合;103:单身脱单;104:婚姻经营;105:恋爱秘术;106:情侣表白;107:职场修为;108:才子学堂]
//"picUrl": ""
//}
//]
