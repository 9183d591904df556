/*
 * Response envelope whose data lists ClassifyBean tab categories.
 */
package com.telbenix.emoji.model;

import java.util.List;

public class TabClassifyBean extends BaseBean {


    public List<ClassifyBean> data;
}
