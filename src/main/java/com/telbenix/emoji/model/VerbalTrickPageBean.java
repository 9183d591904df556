/*
 * Public fields mirror the data object of the word answer, and BaseBean supplies code and message;
 * every nested class is Serializable so it can go into a Bundle or Intent.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

/**
 * The "word" answer: home banners, the menu switch and the verbal-trick categories.
 */
public class VerbalTrickPageBean extends BaseBean {

    public VerbalTrickPage data;

    public static class VerbalTrickPage implements Serializable {
        public List<BannerBean> banners;
        public int openMenu;//菜单开关,1显示
        public List<VerbalTrickCategorys> categorys;
    }

    /**
     * A category has a name and remark and groups child entries, each with an id, a name and a
     * picture url.
     */
    public static class VerbalTrickCategorys implements Serializable {
        public String name;
        public String remark;
        public List<CategoryChild> childs;
    }

    public static class CategoryChild implements Serializable {
        public String id;
        public String name;
        public String picUrl;
    }
}
