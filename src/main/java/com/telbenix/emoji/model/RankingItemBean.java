/*
 * One ranking entry with a name, change text, a position and a heat value.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;

public class RankingItemBean implements Serializable {

    //    "subName": "+656.26%",
//            "name": "负荆请罪",
//            "sort": "4",
//            "searchHot": 721777
    public String subName;
    public String name;
    /**
     * sort is text, so string ordering puts "10" before "4"; parse it before sorting by number.
     */
    public String sort;
    public int searchHot;

}
