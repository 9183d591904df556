/*
 * Entry with a view count, a title and contents, each holding a sort weight, a sex type and text;
 * it also inherits code, message and a data list of its own type.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class VerbalTrickListPageBean extends GenericsBaseBean<VerbalTrickListPageBean> {

    public int look;//浏览量
    public String title;
    public List<VerbalTrickContent> contents;

    /**
     * Non-static inner class, so it needs an enclosing VerbalTrickListPageBean to be created
     * directly.
     */
    public class VerbalTrickContent {
        public int sortIndex;//权重，用于生成热门程度
        public int sex;//搜索结果的性别类型，男生还是女生
        public String content;
    }

}
