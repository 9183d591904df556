/*
 * Wraps a list of grid courses that starts empty, so callers can add items without a null check.
 */
package com.telbenix.emoji.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseGridItemBean  implements Serializable {

    public List<GridItemBean> gridItemBeans = new ArrayList<>();
}
