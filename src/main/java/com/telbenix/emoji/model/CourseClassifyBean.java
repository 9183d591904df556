/*
 * One course type: its id, name and the list of courses shown in a horizontal row.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.List;

public class CourseClassifyBean implements Serializable {

    public String  id;
    public String name;
    public List<GridItemBean> curriculums;//横向展示的课程

}
