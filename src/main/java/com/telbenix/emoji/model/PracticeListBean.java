/*
 * Response envelope with a list of practice items plus a count sent as a string.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class PracticeListBean extends BaseBean {


    public List<PracticeListItemBean> data;
    public String count;

}
