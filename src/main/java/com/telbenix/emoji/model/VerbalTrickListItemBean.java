/*
 * One row of a list whose ViewType picks one of the five constants below, carrying a keyword and a
 * page entry as payloads.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class VerbalTrickListItemBean implements Serializable
{
    public static final int EMPTY_ITEM = 4;//空白条目
    public static final int LINE_ITEM = 3;//提问，回答
    public static final int LIST_ITEM = 2;//文字列表
    public static final int SEARCH_ITEM = 1;//搜索
    public static final int SEARCH_TYPE_ITEM = 5;//话术分类搜索
    public String keyWord;
    public VerbalTrickListPageBean verbalTrickListPageBean;
    /**
     * No initializer or constructor sets it, so it reads 0, matching no constant, until assigned.
     */
    public int ViewType;
}
