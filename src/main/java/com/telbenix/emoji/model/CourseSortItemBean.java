/*
 * Holds a list of sort entries, each with a type and an id; the list starts empty.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseSortItemBean implements Serializable {

    public List<SortItemBean> sortItemBeanList = new ArrayList<>();

    /**
     * Non-static inner class, so creating one needs an enclosing instance, as in outer.new
     * SortItemBean().
     */
    public class SortItemBean implements Serializable {
        public int type;
        public String id;//区分是哪个分类

    }


}
