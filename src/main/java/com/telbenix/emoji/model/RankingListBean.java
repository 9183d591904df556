/*
 * Response envelope whose data lists ranking entries, one per ranked name.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class RankingListBean extends BaseBean {

    public List<RankingItemBean> data;

//[{
//        "subName": "+656.26%",
//        "name": "负荆请罪",
//        "sort": "4",
//        "searchHot": 721777
//        }]
}
