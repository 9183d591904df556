/*
 * Response envelope whose data holds banners, link info, version, a payment message, and word info
 * with its own banners and categories.
 */
package com.telbenix.emoji.model;

import java.util.List;

/**
 * data：
 * type:1.vip,2.分销, 3.专业律师，4.creation不做操作，
 * value：htmp为后台配置vip页面
 */
public class IndexBean extends BaseBean {


    public VerbalTrickBean data;

    public class VerbalTrickBean {
        public List<BannerBean> banners;
        public LinkInfo linkInfo;//用在去申请代理
        public VersionBean version;
        public String paySuccessMessage;
        public WordInfo wordInfo;
    }

    /**
     * WordInfo and LinkInfo here are separate types from the same-named classes in HomePageBean,
     * so a value of one cannot be assigned to the other.
     */
    public class WordInfo {
        public List<BannerBean> banners;//数据结构见字段说明
        public List<VerbalTrickPageBean.VerbalTrickCategorys> categorys;//数据结构见字段说明
    }

    public class LinkInfo {
        public String linkWechat;
    }
}
