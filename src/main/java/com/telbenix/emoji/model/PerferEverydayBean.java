/*
 * Response envelope with a list of HomeListItemBean entries under data.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class PerferEverydayBean extends BaseBean {

    public List<HomeListItemBean> data;

}
